/*
 * Mutable pairing of a group name with a list of member distinguished names; for each group, run
 * in FileRepoApplication passes getMembers to UserRepo.findUsersByDistinguishedName.
 */
package com.welletro.stratus.filerepo.ad.domain;

import com.google.common.base.MoreObjects;

import java.util.List;

/**
 * 
 * An AD group with the distinguished names of its members.
 */
public class GroupMember {

  private String groupName;
  private List<String> members;

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  /**
   * Returns the stored list itself, not a copy, or null if it was never set.
   */
  public List<String> getMembers() {
    return members;
  }

  public void setMembers(List<String> members) {
    this.members = members;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("groupName", groupName)
        .add("members", members)
        .toString();
  }
}
