/*
 * Holds the attributes read for one AD user, each set on its own through a setter, together with
 * the set of problems found with that user. Only the name, the e-mail address and the problems can
 * be read back; toString shows every field, so it is the only way to see the others.
 */
package com.welletro.stratus.filerepo.ad.domain;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.naming.ldap.LdapName;

/**
 * 
 * An AD user, with the problems found with it.
 */
public class User {

  /**
   * A problem found with a user.
   */
  public enum ErrorCode {
    /**
     * This is the only problem the enum can record.
     */
    DUPLICATE_EMAIL
  }

  /**
   * The parsed name is kept apart from the distinguishedName text; each has its own setter, and
   * nothing keeps the two in step.
   */
  private LdapName dn;
  private String name;
  private String samAccountName;
  private String firstName;
  private String middleName;
  private String lastName;
  private String title;
  private String emailAddress;
  private String phoneNumber;
  private String displayName;
  private String userPrincipalName;
  private String objectGUID;
  private String distinguishedName;
  /**
   * A hash set, so adding the same code twice keeps one entry; the field is final, so the set is
   * created with the user and never replaced.
   */
  private final Set<ErrorCode> errorCodes = Sets.newHashSet();

  public void setDn(LdapName dn) {
    this.dn = dn;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSamAccountName(String samAccountName) {
    this.samAccountName = samAccountName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setMiddleName(String middleName) {
    this.middleName = middleName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public void setUserPrincipalName(String userPrincipalName) {
    this.userPrincipalName = userPrincipalName;
  }

  public void setObjectGUID(String objectGUID) {
    this.objectGUID = objectGUID;
  }

  public void setDistinguishedName(String distinguishedName) {
    this.distinguishedName = distinguishedName;
  }

  /**
   * Returns the set itself, not a copy, so changes made through it show on this user.
   */
  public Set<ErrorCode> getErrorCodes() {
    return errorCodes;
  }

  /**
   * @param errorCode a problem found with this user
   */
  public void addErrorCode(ErrorCode errorCode) {
    errorCodes.add(errorCode);
  }

  @Override
  public String toString() {
    // Every field is listed, errorCodes included; a field never set prints as null.
    return MoreObjects.toStringHelper(this)
        .add("dn", dn)
        .add("name", name)
        .add("samAccountName", samAccountName)
        .add("firstName", firstName)
        .add("middleName", middleName)
        .add("lastName", lastName)
        .add("title", title)
        .add("emailAddress", emailAddress)
        .add("phoneNumber", phoneNumber)
        .add("displayName", displayName)
        .add("userPrincipalName", userPrincipalName)
        .add("objectGUID", objectGUID)
        .add("distinguishedName", distinguishedName)
        .add("errorCodes", errorCodes)
        .toString();
  }
}
