package com.welletro.stratus.filerepo.ad.service;

import com.welletro.stratus.filerepo.ad.domain.ADConfig;
import com.welletro.stratus.filerepo.ad.domain.Group;
import com.welletro.stratus.filerepo.ad.domain.User;

import java.util.List;
import java.util.Set;

/**
 * 
 * The service to query AD.
 */
public interface ADService {
  
  /**
   * Searches the groups in the specified ADConfig and search base.
   * 
   * @param adConfig the ADConfig
   * @param searchBase AD search base
   * @param groupName group name filter
   * @return a list of groups in the AD
   * @throws Exception runtime exception
   */
  List<Group> findGroups(ADConfig adConfig, String searchBase, String groupName) throws Exception;
  
  /**
   * List users in the specified groups of the ADConfig.
   * 
   * @param adConfig the ADConfig
   * @param groupNames a list of group names to find users from
   * @param userFilter a filter to further filter the users in the groups. If null or empty, no filtering is applied
   *        to users in groups
   * @return a list of users in the groups of the ADConfig
   * @throws Exception runtime exception
   */
  Set<User> findUsersInGroups(ADConfig adConfig, List<String> groupNames, String userFilter)
      throws Exception;
  
  /**
   * Test the LDAP connection of ADConfig.
   * 
   * @param adConfig ADConfig
   * @return boolean
   * @throws Exception Exception
   */
  boolean testConnection(ADConfig adConfig) throws Exception;

  
}
