/*
 * Mutable record of one AD group: its name, distinguished name and objectGUID, the last held as
 * text. distinguishedName has no getter, so it can be read back only through toString, where unset
 * fields print as null.
 */
package com.welletro.stratus.filerepo.ad.domain;

import com.google.common.base.MoreObjects;

/**
 * 
 * An AD group.
 */
public class Group {

  private String name;
  private String distinguishedName;
  private String objectGUID;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDistinguishedName(String distinguishedName) {
    this.distinguishedName = distinguishedName;
  }

  public String getObjectGUID() {
    return objectGUID;
  }

  public void setObjectGUID(String objectGUID) {
    this.objectGUID = objectGUID;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("name", name)
        .add("distinguishedName", distinguishedName)
        .add("objectGUID", objectGUID)
        .toString();
  }
}
