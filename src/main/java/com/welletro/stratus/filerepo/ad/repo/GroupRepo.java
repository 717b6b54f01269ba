package com.welletro.stratus.filerepo.ad.repo;

import com.welletro.stratus.filerepo.ad.domain.Group;
import com.welletro.stratus.filerepo.ad.domain.GroupMember;

import java.util.List;

import org.springframework.ldap.core.LdapTemplate;

/**
 * 
 * Repository for LDAP group.
 */
public interface GroupRepo {

  /**
   * Finds groups from AD.
   * 
   * @param template the LDAP template
   * @param searchBase the search base where to search from. Null or empty value to search in the whole AD directory.
   * @param groupName the group name filter
   * @return a list of groups from AD.
   */
  List<Group> findAll(LdapTemplate template, String searchBase, String groupName);

  /**
   * Find members of the given group.
   * 
   * @param template the LDAP template
   * @param groupName the group name to search for members
   * @return list of GroupMember objects
   */
  List<GroupMember> findGroupMembers(LdapTemplate template, String groupName);

}
