/*
 * Starts one in-memory LDAP directory for the whole class, loaded from stubs/ad/directory.ldif
 * under the basedir system property, and a Spring context scanned from the filerepo package, then
 * checks ADService, GroupRepo and UserRepo against that directory. Every test reaches the server
 * through the static url, so startDirectory must run before any ADConfig or LdapTemplate is built.
 * The context and the server are shared by all tests and closed once, after the last one.
 */
package com.welletro.stratus.filerepo.ad;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.welletro.stratus.filerepo.ad.domain.ADConfig;
import com.welletro.stratus.filerepo.ad.domain.Group;
import com.welletro.stratus.filerepo.ad.domain.User;
import com.welletro.stratus.filerepo.ad.repo.GroupRepo;
import com.welletro.stratus.filerepo.ad.repo.UserRepo;
import com.welletro.stratus.filerepo.ad.service.ADService;
import com.welletro.stratus.filerepo.ad.service.LdapTemplateFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.ldap.AuthenticationException;
import org.springframework.ldap.core.LdapTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The AD jobs against the directory of stubs/ad, served by UnboundID's in-memory server.
 */
public class ActiveDirectoryJobsTest {
    /**
     * Bind DN given the password "secret" at startup; each ADConfig and template here binds as it.
     */
    private static final String ADMIN = "CN=admin,DC=example,DC=com";
    /**
     * Group DNs handed to findUsersInGroups, which resolves their members to users.
     */
    private static final String ENGINEERING = "CN=Engineering,OU=Groups,DC=example,DC=com";
    private static final String SALES = "CN=Sales,OU=Groups,DC=example,DC=com";

    private static InMemoryDirectoryServer server;
    private static AnnotationConfigApplicationContext context;
    /**
     * Filled in startDirectory from the port the listener actually opened, because the config
     * fixes no port.
     */
    private static String url;

    @BeforeClass
    public static void startDirectory() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials(ADMIN, "secret");
        // A null schema turns off schema checking, so the LDIF entries are imported without being
        // validated against any schema.
        config.setSchema(null);
        server = new InMemoryDirectoryServer(config);
        // The true flag clears the directory before the import.
        server.importFromLDIF(true, new File(System.getProperty("basedir"), "stubs/ad/directory.ldif"));
        server.startListening();
        url = "ldap://localhost:" + server.getListenPort();
        // The context gets no URL; each test passes it in through its ADConfig or template
        // instead.
        context = new AnnotationConfigApplicationContext("com.welletro.stratus.filerepo");
    }

    @AfterClass
    public static void stopDirectory() {
        // The context is closed before the server stops, while the server can still answer any
        // open connection.
        context.close();
        server.shutDown(true);
    }

    private static ADConfig adConfig(String password) {
        return new ADConfig(url, ADMIN, password, "example.com");
    }

    /**
     * Sorting makes the assertions independent of the order in which a Set or a repository returns
     * users.
     */
    private static List<String> names(Iterable<User> users) {
        List<String> names = new ArrayList<>();
        users.forEach(user -> names.add(user.getName()));
        Collections.sort(names);
        return names;
    }

    @Test
    public void testConnectionBindsOrRefusesAWrongPassword() throws Exception {
        ADService adService = context.getBean(ADService.class);
        assertTrue(adService.testConnection(adConfig("secret")));
        try {
            adService.testConnection(adConfig("wrong"));
            // Reached only if no exception was thrown; an AssertionError is not an
            // AuthenticationException, so it escapes the catch and fails the test.
            throw new AssertionError("a wrong password was accepted");
        } catch (AuthenticationException expected) {
            // LDAP result code 49 is invalidCredentials, so this tells a refused bind apart from
            // other failures.
            assertTrue(expected.getMessage(), expected.getMessage().contains("error code 49"));
        }
    }

    @Test
    public void findGroupsBelowTheSearchBaseByName() throws Exception {
        // The search is limited to OU=Groups and the fragment "ngine" matches inside a name, so
        // Engineering is the one group found.
        List<Group> groups = context.getBean(ADService.class)
                .findGroups(adConfig("secret"), "OU=Groups,DC=example,DC=com", "ngine");
        assertEquals(1, groups.size());
        assertEquals("Engineering", groups.get(0).getName());
        // the text of the bytes ff 19 96 6f 86 8b 11 d0 b4 2d 00 c0 4f c9 64 ff
        assertEquals("6f9619ff-8b86-d011-b42d-00c04fc964ff", groups.get(0).getObjectGUID());
    }

    @Test
    public void findUsersInGroupsFlagsARepeatedEmailOnce() throws Exception {
        ADService adService = context.getBean(ADService.class);
        // With null as the name filter, the members of both groups come back as exactly these
        // three names.
        Set<User> users = adService.findUsersInGroups(adConfig("secret"), Arrays.asList(ENGINEERING, SALES), null);
        assertEquals(Arrays.asList("Alice Smith", "Bob Jones", "Carol White"), names(users));
        // Exactly one user carries an error code, so the shared address is flagged on one entry
        // and not on every user who has it.
        List<User> flagged = users.stream().filter(user -> !user.getErrorCodes().isEmpty()).collect(Collectors.toList());
        assertEquals(1, flagged.size());
        assertEquals(Collections.singleton(User.ErrorCode.DUPLICATE_EMAIL), flagged.get(0).getErrorCodes());
        assertEquals("team@example.com", flagged.get(0).getEmailAddress());

        // The name filter "Bob" narrows Engineering's members to one user.
        assertEquals(Arrays.asList("Bob Jones"),
                names(adService.findUsersInGroups(adConfig("secret"), Arrays.asList(ENGINEERING), "Bob")));
    }

    @Test
    public void groupMembersAreResolvedToUsers() throws Exception {
        // Built directly, not through ADService, so the two repositories are exercised on their
        // own.
        LdapTemplate template = LdapTemplateFactory.createLdapTemplate(url, ADMIN, "secret", "example.com");
        // The group is looked up by its name, not its DN; the member values of the first match are
        // then resolved to users.
        List<String> members = context.getBean(GroupRepo.class).findGroupMembers(template, "Engineering").get(0)
                .getMembers();
        assertEquals(Arrays.asList("Alice Smith", "Bob Jones"),
                names(context.getBean(UserRepo.class).findUsersByDistinguishedName(template, members)));
    }
}
