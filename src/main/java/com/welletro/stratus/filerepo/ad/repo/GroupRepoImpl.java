/*
 * Searches an LDAP directory for group entries through an LdapTemplate supplied by the caller. It
 * can list groups under a base whose cn contains some text, or fetch the member lists of groups
 * with an exact cn. Both public methods combine the shared object-class filter with a subtree
 * search, and each passes the entries to its own static mapper, which builds a Group or a
 * GroupMember. No state is kept between calls, and all connection details come from the template
 * passed in.
 */
package com.welletro.stratus.filerepo.ad.repo;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.welletro.stratus.common.util.LdapUtil;
import com.welletro.stratus.filerepo.ad.domain.Group;
import com.welletro.stratus.filerepo.ad.domain.GroupMember;

import java.util.Arrays;
import java.util.List;

import javax.naming.directory.SearchControls;

import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.AbstractContextMapper;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.LikeFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.support.LdapUtils;
import org.springframework.stereotype.Repository;

/**
 * 
 * Reposity implementation for group find operation.
 */
@Repository
public class GroupRepoImpl implements GroupRepo {

  private static final String CN = "cn";
  private static final String OBJECT_CLASS = "objectclass";

  /**
   * These are the attributes findAll requests, and GROUP_CONTEXT_MAPPER reads exactly these three.
   */
  private static final ImmutableList<String> RETURN_ATTRS = ImmutableList.of(CN, "distinguishedName",
      "objectGUID");

  /**
   * findGroupMembers needs only the name and the member values.
   */
  private static final ImmutableList<String> RETURN_ATTRS_MEMBER = ImmutableList.of(CN, "member");

  // ***********public interface*************
  @Override
  public List<Group> findAll(LdapTemplate template, String searchBase, String groupName) {
    // A null template fails here with IllegalArgumentException before any search is sent.
    Preconditions.checkArgument(template != null);


    // A null or empty base becomes the empty LDAP name, so the search starts at the template's own
    // base.
    String base = Strings.isNullOrEmpty(searchBase) ? LdapUtils.emptyLdapName().toString() : searchBase;
    OrFilter orfilter = getGroupObjectClassFilter();
    Filter filter = orfilter;
    if (!Strings.isNullOrEmpty(groupName)) {
      AndFilter andfilter = new AndFilter();
      andfilter.and(orfilter);
      // The text is wrapped in wildcards, so "eng" matches any cn containing it, such as
      // "Sales-eng-team".
      andfilter.and(new LikeFilter(CN, "*".concat(groupName).concat("*")));
      filter = andfilter;
    }

    // searchControls
    SearchControls searchControls = new SearchControls();
    // Subtree scope finds groups in nested containers below the base, not only its direct
    // children.
    searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    // return attributes
    searchControls.setReturningAttributes(RETURN_ATTRS.toArray(new String[0]));

    // With a name given, the encoded filter has the form
    // (&(|(objectclass=group)(objectclass=group*))(cn=*eng*)).
    List<Group> groupList = template.search(base, filter.encode(), searchControls, GROUP_CONTEXT_MAPPER);

    return groupList;
  }
  
  @Override
  public List<GroupMember> findGroupMembers(LdapTemplate template, String groupName) {
    Preconditions.checkArgument(template != null);
    
    OrFilter orfilter = getGroupObjectClassFilter();
    AndFilter filter = new AndFilter();
    filter.and(orfilter);
    // This is an exact match, but groups with the same cn in different containers all match, so
    // the result can hold more than one GroupMember.
    filter.and(new EqualsFilter(CN, groupName));

    // searchControls
    SearchControls searchControls = new SearchControls();
    searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    // return attributes
    searchControls.setReturningAttributes(RETURN_ATTRS_MEMBER.toArray(new String[0]));

    // The empty base searches from the template's base, so no searchBase argument is taken.
    List<GroupMember> groupList = template.search("", filter.encode(), searchControls, GROUP_MEMBER_CONTEXT_MAPPER);

    return groupList;
  }

  // ***********private functions*************
  private static OrFilter getGroupObjectClassFilter() {
    OrFilter orfilter = new OrFilter();
    // This accepts an objectclass equal to "group" or beginning with "group". An entry that
    // matches both is still returned once, because it is one OR filter.
    orfilter.or(new EqualsFilter(OBJECT_CLASS, "group"));
    orfilter.or(new LikeFilter(OBJECT_CLASS, "group*"));
    return orfilter;
  }

  // ***********private mapper*************
  private static final ContextMapper<Group> GROUP_CONTEXT_MAPPER = new AbstractContextMapper<Group>() {

    @Override
    public Group doMapFromContext(DirContextOperations context) {

      Group group = new Group();

      // Map Name
      group.setName(context.getStringAttribute(CN));


      // Map distinguishedName
      group.setDistinguishedName(context.getStringAttribute("distinguishedName"));

      // Map objectGUID
      Object guid = context.getObjectAttribute("objectGUID");
      // objectGUID comes back as binary and is turned into text by LdapUtil.guidToString; an entry
      // without it gets an empty string.
      String guidString = guid == null ? "" : LdapUtil.guidToString((byte[]) guid);
      group.setObjectGUID(guidString);

      return group;
    }
  };
  
  private static final ContextMapper<GroupMember> GROUP_MEMBER_CONTEXT_MAPPER = new AbstractContextMapper<GroupMember>() {

    @Override
    public GroupMember doMapFromContext(DirContextOperations context) {

      GroupMember group = new GroupMember();

      // Map Name
      group.setGroupName(context.getStringAttribute(CN));


      // Map member
      String[] members = context.getStringAttributes("member");
      List<String> memberList = Lists.newArrayList();
      // An entry with no member attribute yields null, which leaves the empty list in place, so
      // setMembers never receives null.
      if (members != null) {
        memberList =  Arrays.asList(context.getStringAttributes("member"));
      }
      group.setMembers(memberList);

      return group;
    }
  };

}
