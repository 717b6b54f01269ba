#!/usr/bin/env bash
# Stand-in for Active Directory: serves directory.ldif with UnboundID's in-memory LDAP server
# on ldap://localhost:${AD_PORT:-10389}, bind DN CN=admin,DC=example,DC=com, password secret.
# Stop it with Ctrl-C.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
jar_dir="$here/../../target/ad-stand-in"
mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy \
    -Dartifact=com.unboundid:unboundid-ldapsdk:7.0.6 -DoutputDirectory="$jar_dir"
exec java -cp "$jar_dir/unboundid-ldapsdk-7.0.6.jar" com.unboundid.ldap.listener.InMemoryDirectoryServerTool \
    --port "${AD_PORT:-10389}" --baseDN dc=example,dc=com --ldifFile "$here/directory.ldif" \
    --additionalBindDN CN=admin,DC=example,DC=com --additionalBindPassword secret
