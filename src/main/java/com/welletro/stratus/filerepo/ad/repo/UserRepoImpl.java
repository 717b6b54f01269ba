/*
 * Finds Active Directory person entries through a caller-supplied LdapTemplate and turns each hit
 * into a User with one shared context mapper. The common-name and group searches both build an AND
 * filter, search the whole subtree under the template's base with the fixed attribute list, and
 * map results through USER_CONTEXT_MAPPER. The distinguished-name lookup reduces each DN to its
 * leftmost RDN value and reuses the common-name search. No state is kept between calls.
 */
package com.welletro.stratus.filerepo.ad.repo;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.welletro.stratus.common.util.LdapUtil;
import com.welletro.stratus.filerepo.ad.domain.User;

import java.util.List;

import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapName;

import org.springframework.ldap.NamingException;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.AbstractContextMapper;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.ldap.filter.LikeFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.support.LdapUtils;
import org.springframework.stereotype.Repository;

/**
 * 
 * Implementation of user repository.
 */
@Repository
public class UserRepoImpl implements UserRepo {

  private static final String CN = "cn";
  private static final String OBJECT_CLASS = "objectclass";
  private static final String MEMBER_OF = "memberOf";

  /**
   * These are the only attributes the server is asked to return, so the mapper gets null for any
   * attribute it reads that is missing here.
   */
  private static final ImmutableList<String> RETURN_ATTRS = ImmutableList.of(CN, "sAMAccountName", "givenName",
      "middleName", "sn", "title", "mail", "telephoneNumber", "displayName", "userPrincipalName", "objectGUID",
      "distinguishedName");
  
  // ***********public interface*************
  @Override
  public User findUserByCommonName(LdapTemplate template, String userCn) {
    Preconditions.checkArgument(template != null && !Strings.isNullOrEmpty(userCn));

    AndFilter filter = new AndFilter();
    filter.and(new EqualsFilter(OBJECT_CLASS, "person"));
    filter.and(new EqualsFilter(CN, userCn));
    // searchControls
    SearchControls searchControls = new SearchControls();
    searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    // return attributes
    searchControls.setReturningAttributes(RETURN_ATTRS.toArray(new String[0]));

    // Each map call runs the mapper once per entry. Only the first entry is used, so with
    // duplicate CNs in different OUs the server's result order decides the match.
    List<User> userList = template.search("", filter.encode(), searchControls, USER_CONTEXT_MAPPER);

    // Returns null rather than throwing when no person has this CN.
    return userList.size() > 0 ? userList.get(0) : null;
  }
  
  @Override
  public List<User> findUsersByDistinguishedName(LdapTemplate template, List<String> userDns) {
    Preconditions.checkArgument(template != null);
    
    List<User> users = Lists.newArrayList();
    // userDns is not checked. An empty list gives an empty result.
    for (String userDn : userDns) {
      LdapName ldapName = LdapUtils.newLdapName(userDn);
      // LdapName indexes RDNs from the right, so size()-1 is the leftmost one. For example,
      // "CN=svc01,OU=Staff,DC=corp,DC=local" has size 4, and index 3 yields "svc01".
      String userCn = LdapUtils.getStringValue(ldapName, ldapName.size() - 1);
      // search the user by userCn
      User user = findUserByCommonName(template, userCn);
      if (user != null) {
        users.add(user);
      }
    }
    
    return users;
  }
  
  @Override
  public List<User> findUsersInGroup(LdapTemplate template, List<String> groupDns, String userFilter) {
    Preconditions.checkArgument(template != null);
    
    AndFilter filter = new AndFilter();
    filter.and(new EqualsFilter(OBJECT_CLASS, "person"));
    // Requires the memberOf attribute to equal one of the given group DNs.
    filter.and(getGroupDnsFilter(groupDns));
    if (!Strings.isNullOrEmpty(userFilter)) {
      // This is a substring match on cn. A filter of "ann" becomes (cn=*ann*).
      filter.and(new LikeFilter(CN, "*".concat(userFilter).concat("*")));
    }

    // searchControls
    SearchControls searchControls = new SearchControls();
    searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    // return attributes
    searchControls.setReturningAttributes(RETURN_ATTRS.toArray(new String[0]));

    List<User> userList = template.search("", filter.encode(), searchControls, USER_CONTEXT_MAPPER);

    return userList;
  }
  
  @Override
  public boolean testConnection(LdapTemplate template) throws NamingException {
    // Looking up the empty name reads the base entry. A connection or bind failure is thrown as
    // NamingException, so this method never returns false.
    template.lookup("");
    return true;
  }
  
  // ***********private functions*************
  private static OrFilter getGroupDnsFilter(List<String> groupDns) {
    OrFilter orfilter = new OrFilter();
    for (String groupDn : groupDns) {
      // Adds one equality term per group, so a user matches if it belongs to any of them.
      orfilter.or(new EqualsFilter(MEMBER_OF, groupDn));
    }
    return orfilter;
  }

  // ***********private mapper*************
  private static final ContextMapper<User> USER_CONTEXT_MAPPER = new AbstractContextMapper<User>() {

    @Override
    public User doMapFromContext(DirContextOperations context) {

      User user = new User();
      LdapName dn = LdapUtils.newLdapName(context.getDn());
      user.setDn(dn);

      // Map Name
      user.setName(context.getStringAttribute(CN));

      // Map sAMAccountName
      user.setSamAccountName(context.getStringAttribute("sAMAccountName"));

      // Map GivenName
      user.setFirstName(context.getStringAttribute("givenName"));

      // Map middleName
      user.setMiddleName(context.getStringAttribute("middleName"));

      // Map LastName
      user.setLastName(context.getStringAttribute("sn"));

      // Map title
      user.setTitle(context.getStringAttribute("title"));

      // Map mail
      user.setEmailAddress(context.getStringAttribute("mail"));

      // Map phone
      user.setPhoneNumber(context.getStringAttribute("telephoneNumber"));

      // Map displayName
      user.setDisplayName(context.getStringAttribute("displayName"));

      // Map userPrincipalName
      user.setUserPrincipalName(context.getStringAttribute("userPrincipalName"));

      // Map objectGUID
      Object guid = context.getObjectAttribute("objectGUID");
      // The cast needs the template's environment to return objectGUID as binary, as
      // LdapTemplateFactory configures. An absent GUID is stored as an empty string.
      String guidString = guid == null ? "" : LdapUtil.guidToString((byte[]) guid);
      user.setObjectGUID(guidString);


      // Map distinguishedName
      user.setDistinguishedName(context.getStringAttribute("distinguishedName"));

      return user;
    }
  };

}
