package com.welletro.stratus.filerepo.ad.domain;

import com.google.common.base.MoreObjects;

/**
 * 
 * The connection settings of an Active Directory.
 */
public class ADConfig {

  private final String serverURL;
  private final String username;
  private final String password;
  private final String domain;

  /**
   * @param serverURL the LDAP URL, e.g. ldap://host:389
   * @param username the distinguished name of the user to bind with
   * @param password the password of the user
   * @param domain the AD domain, e.g. example.com
   */
  public ADConfig(String serverURL, String username, String password, String domain) {
    this.serverURL = serverURL;
    this.username = username;
    this.password = password;
    this.domain = domain;
  }

  public String getServerURL() {
    return serverURL;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }

  public String getDomain() {
    return domain;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("serverURL", serverURL)
        .add("username", username)
        .add("domain", domain)
        .toString();
  }
}
