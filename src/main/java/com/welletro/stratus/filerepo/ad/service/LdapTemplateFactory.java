package com.welletro.stratus.filerepo.ad.service;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.welletro.stratus.common.util.LdapUtil;

import java.util.Map;

import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.LdapContextSource;

/**
 * 
 * The utility to create LDAP template by providing LDAP context.
 */
public final class LdapTemplateFactory {
  private static final String LDAP_TIMEOUT = "60000";

  private LdapTemplateFactory() {}

  /**
   * Creates LDAP template.
   * 
   * @param url LDAP URL
   * @param userDn user distinguished name
   * @param password the password of the specified user
   * @param domain AD domain
   * @return LDAP template object
   * @throws Exception exception
   */
  public static LdapTemplate createLdapTemplate(String url, String userDn, String password,
      String domain) throws Exception {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(url)
        && !Strings.isNullOrEmpty(userDn) && !Strings.isNullOrEmpty(password));

    LdapContextSource contextSource = new LdapContextSource();
    contextSource.setUrl(url);
    contextSource.setUserDn(userDn);
    contextSource.setPassword(password);
    if (!Strings.isNullOrEmpty(domain)) {
      contextSource.setBase(LdapUtil.createDomainName(domain));
    }
    Map<String, Object> properties = Maps.newHashMap();
    properties.put("com.sun.jndi.ldap.read.timeout", LDAP_TIMEOUT);
    properties.put("java.naming.ldap.attributes.binary", "objectGUID");
    contextSource.setBaseEnvironmentProperties(properties);
    contextSource.setReferral("follow");
    contextSource.afterPropertiesSet();

    LdapTemplate ldapTemplate = new LdapTemplate(contextSource);
    ldapTemplate.setIgnorePartialResultException(true);
    ldapTemplate.afterPropertiesSet();
    return ldapTemplate;
  }


}
