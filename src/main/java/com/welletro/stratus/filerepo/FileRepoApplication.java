/*
 * Command-line entry point: checks the command and its argument count against a fixed table,
 * starts a Spring context by scanning the filerepo package, then either watches a repository or
 * runs one command and prints its result. The watch command prints each FileEvent and takes each
 * non-blank standard-input line as a new server URL until input ends. The other commands go
 * through run. Exit status is 2 for bad usage and 1 for a failed or invalid run.
 */
package com.welletro.stratus.filerepo;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableMap;
import com.google.common.eventbus.Subscribe;
import com.welletro.stratus.filerepo.ad.domain.ADConfig;
import com.welletro.stratus.filerepo.ad.domain.GroupMember;
import com.welletro.stratus.filerepo.ad.repo.GroupRepo;
import com.welletro.stratus.filerepo.ad.repo.UserRepo;
import com.welletro.stratus.filerepo.ad.service.ADService;
import com.welletro.stratus.filerepo.ad.service.LdapTemplateFactory;
import com.welletro.stratus.filerepo.event.FileEvent;
import com.welletro.stratus.filerepo.event.ServerUrlChangeNotifier;
import com.welletro.stratus.filerepo.service.DirectoryWatcherService;
import com.welletro.stratus.filerepo.service.DirectoryWatcherService.Status;
import com.welletro.stratus.filerepo.service.SyncFilesService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.ldap.core.LdapTemplate;

/**
 * Starts the file repository back end: creates the Spring context of its services
 * and runs the command given on the command line.
 */
public final class FileRepoApplication {

    private static final String AD_ARGS = "<ldapUrl> <userDn> <password> <domain>";
    /** Each command with its arguments; the optional ones are in brackets. */
    private static final Map<String, String> COMMANDS = ImmutableMap.<String, String>builder()
            .put("watch", "<repository> <serverUrl>")
            .put("setup", "<repository>")
            .put("sync", "<repository> <serverUrl>")
            .put("ad-test", AD_ARGS)
            .put("ad-groups", AD_ARGS + " <searchBase> [groupName]")
            .put("ad-users", AD_ARGS + " <groupDn>[;<groupDn>...] [userFilter]")
            .put("ad-members", AD_ARGS + " <groupName>")
            .build();

    private FileRepoApplication() {
    }

    /**
     * @param args the command and its arguments
     */
    public static void main(String[] args) {
        // Looks up the usage text and splits it on spaces. An unknown command, or no arguments at
        // all, gives an empty text, which splits into one empty string. For example, ad-groups
        // gives six tokens, five of which start with <.
        List<String> params = Splitter.on(' ').splitToList(args.length > 0 ? COMMANDS.getOrDefault(args[0], "") : "");
        long required = params.stream().filter(param -> param.startsWith("<")).count();
        // Required tokens start with < and optional ones with [. For ad-groups, 5 or 6 arguments
        // after the command pass, while 4 or 7 fail. A required count of 0 means the command is
        // unknown.
        if (required == 0 || args.length - 1 < required || args.length - 1 > params.size()) {
            System.err.println("usage: java -jar filerepo.jar <command> <arguments>, one of:");
            COMMANDS.forEach((command, usage) -> System.err.println("  " + command + " " + usage));
            System.exit(2);
        }
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.welletro.stratus.filerepo");
        context.registerShutdownHook();
        try {
            if (args[0].equals("watch")) {
                watch(context, Paths.get(args[1]), args[2]);
                return;
            }
            run(context, args);
        } catch (Exception e) {
            System.err.println(e);
            context.close();
            System.exit(1);
        }
        context.close();
    }

    private static void watch(AnnotationConfigApplicationContext context, Path repository, String serverUrl)
            throws Exception {
        DirectoryWatcherService watcherService = context.getBean(DirectoryWatcherService.class);
        Status status = watcherService.enableRepository(repository, serverUrl);
        System.out.println(status);
        // Any status other than VALID ends the process with status 1 before a listener is added or
        // any input is read.
        if (status != Status.VALID) {
            context.close();
            System.exit(1);
        }
        // the FileEvents are what the repository reports to its server
        watcherService.addListener(new Object() {
            @Subscribe
            public void printFileEvent(FileEvent fileEvent) {
                System.out.println(fileEvent);
            }
        });
        ServerUrlChangeNotifier notifier = context.getBean(ServerUrlChangeNotifier.class);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Blocks on standard input. Each non-blank line, trimmed, becomes the new server URL, and
        // the end of input ends watch.
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.trim().isEmpty()) {
                notifier.updateServerURL(line.trim());
                System.out.println("Server URL: " + line.trim());
            }
        }
    }

    private static void run(AnnotationConfigApplicationContext context, String[] args) throws Exception {
        // The seventh argument is the optional group name of ad-groups or the user filter of
        // ad-users; it is null when absent.
        String option = args.length > 6 ? args[6] : null;
        // Built only when arguments 1 to 4 exist, so setup and sync, which take at most three
        // arguments, get null and never use it.
        ADConfig adConfig = args.length > 4 ? new ADConfig(args[1], args[2], args[3], args[4]) : null;
        switch (args[0]) {
            case "setup":
                context.getBean(DirectoryWatcherService.class).setupDirectoriesAndCopyTemplates(Paths.get(args[1]));
                System.out.println("Repository set up: " + args[1]);
                break;
            case "sync":
                System.out.println(context.getBean(SyncFilesService.class)
                        .getFilesInLocalRepository(Paths.get(args[1]), args[2]));
                break;
            case "ad-test":
                System.out.println(context.getBean(ADService.class).testConnection(adConfig));
                break;
            case "ad-groups":
                context.getBean(ADService.class).findGroups(adConfig, args[5], option).forEach(System.out::println);
                break;
            case "ad-users":
                // Splits on ; without dropping empty parts, so a;;b passes three group names, the
                // middle one empty.
                context.getBean(ADService.class)
                        .findUsersInGroups(adConfig, Splitter.on(';').splitToList(args[5]), option)
                        .forEach(System.out::println);
                break;
            // Only ad-members reaches here, since main rejects unknown commands and handles watch
            // itself. It builds an LdapTemplate from arguments 1 to 4 and prints the users of
            // every group found for the name in argument 5.
            default:
                LdapTemplate template = LdapTemplateFactory.createLdapTemplate(args[1], args[2], args[3], args[4]);
                for (GroupMember group : context.getBean(GroupRepo.class).findGroupMembers(template, args[5])) {
                    context.getBean(UserRepo.class).findUsersByDistinguishedName(template, group.getMembers())
                            .forEach(System.out::println);
                }
        }
    }
}
