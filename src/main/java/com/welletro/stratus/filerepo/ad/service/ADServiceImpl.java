/*
 * Exposes directory lookups, building a new LdapTemplate from the given ADConfig on every call and
 * delegating to the injected group and user repositories. findGroups rewrites the search base so
 * it is relative to the template's domain base. findUsersInGroups collects users into a set and
 * then flags those that share an email address.
 */
package com.welletro.stratus.filerepo.ad.service;

import com.google.common.collect.Sets;
import com.welletro.stratus.common.util.LdapUtil;
import com.welletro.stratus.filerepo.ad.domain.ADConfig;
import com.welletro.stratus.filerepo.ad.domain.Group;
import com.welletro.stratus.filerepo.ad.domain.User;
import com.welletro.stratus.filerepo.ad.repo.GroupRepo;
import com.welletro.stratus.filerepo.ad.repo.UserRepo;

import java.util.List;
import java.util.Set;

import javax.naming.ldap.LdapName;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.stereotype.Service;

/**
 * 
 * The imlementation of AD service.
 */
@Service
public class ADServiceImpl  implements ADService {
  
  @Autowired
  private GroupRepo groupRepo;
  @Autowired
  private UserRepo userRepo;
  

  @Override
  public List<Group> findGroups(ADConfig adConfig, String searchBase, String filter) throws Exception {
    LdapTemplate template = LdapTemplateFactory.createLdapTemplate(adConfig.getServerURL(), adConfig.getUsername(),
        adConfig.getPassword(), adConfig.getDomain());
    
    // If the search base includes the domain name, remove it from the search base, since the
    // template's context source already uses the domain as its base.
    LdapName searchBaseLdapName = new LdapName(searchBase);
    // LdapName index 0 is the rightmost RDN, so startsWith compares the DN's suffix. Removing
    // index 0 domainName.size() times strips that suffix: with a two-RDN domain name,
    // "OU=Sales,DC=corp,DC=local" becomes "OU=Sales".
    LdapName domainName = new LdapName(LdapUtil.createDomainName(adConfig.getDomain()));
    // A base that does not end with the domain name is passed on unchanged.
    if (searchBaseLdapName.startsWith(domainName)) {
      for (int i = 0; i < domainName.size(); i++) {
        searchBaseLdapName.remove(0);
      }
    }

    return groupRepo.findAll(template, searchBaseLdapName.toString(), filter);    
  }
  
  @Override
  public Set<User> findUsersInGroups(ADConfig adConfig, List<String> groupNames, String userFilter)
      throws Exception {
    LdapTemplate template = LdapTemplateFactory.createLdapTemplate(adConfig.getServerURL(), adConfig.getUsername(),
        adConfig.getPassword(), adConfig.getDomain());
    // Users that are equal under User's equals and hashCode collapse into a single entry here.
    Set<User> users = Sets.newHashSet();
    users.addAll(userRepo.findUsersInGroup(template, groupNames, userFilter));
    // The users in the set are marked in place, so the returned set carries the error codes.
    findUsersWithDuplicateEmail(users);
    
    return users;
  }
  
  @Override
  public boolean testConnection(ADConfig adConfig) throws Exception {
    LdapTemplate template = LdapTemplateFactory.createLdapTemplate(adConfig.getServerURL(), adConfig.getUsername(),
        adConfig.getPassword(), adConfig.getDomain());
    return userRepo.testConnection(template);
  }
  
  /**
   * The first user seen with a given address is left unmarked, and each later user with that same
   * non-empty address gets DUPLICATE_EMAIL. Because HashSet order is unspecified, which user is
   * flagged is not fixed. Null addresses are skipped, empty ones are never flagged, and addresses
   * are compared as exact strings.
   */
  private void findUsersWithDuplicateEmail(Set<User> users) {
    // find user whose emails are duplicated.
    Set<String> emails = Sets.newHashSet();
    for (User user : users) {
      if (user.getEmailAddress() != null) {
        if (emails.contains(user.getEmailAddress()) && !user.getEmailAddress().isEmpty()) {
          user.addErrorCode(User.ErrorCode.DUPLICATE_EMAIL);
        } else {
          emails.add(user.getEmailAddress());
        }
      }
    }
  }

}
