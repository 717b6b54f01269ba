package com.welletro.stratus.filerepo.ad.repo;

import com.welletro.stratus.filerepo.ad.domain.User;

import java.util.List;

import org.springframework.ldap.NamingException;
import org.springframework.ldap.core.LdapTemplate;

/**
 * 
 * Repository for AD user.
 */
public interface UserRepo {

  /**
   * Searches user by user's common name.
   * 
   * @param template The LDAP template
   * @param userCn common name
   * @return User
   */
  User findUserByCommonName(LdapTemplate template, String userCn);

  /**
   * Searches users in AD by distinguished names.
   * 
   * @param template the LDAP template
   * @param userDns a list of distinguished names of users
   * @return a list of AD users with the distinguished names
   */
  List<User> findUsersByDistinguishedName(LdapTemplate template, List<String> userDns);

  /**
   * Searches users in the specified groups.
   * 
   * @param template the LDAP template
   * @param groupDns a list of group distinguished names to find users from
   * @param userFilter a name filter to further filter the users in the groups. If null or empty, no filtering is
   *        applied to users in groups.
   * @return list of users in the groups
   */
  List<User> findUsersInGroup(LdapTemplate template, List<String> groupDns, String userFilter);

  /**
   * Test the LDAP connection.
   * 
   * @param template The LDAP template.
   * @return boolean
   * @throws NamingException throws AD connection exception
   */
  boolean testConnection(LdapTemplate template) throws NamingException;

}
