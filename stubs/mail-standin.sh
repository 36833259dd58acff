#!/bin/bash
# Mail stand-in: GreenMail standalone from Maven Central in place of the real mail servers, which
# can't be had here. SMTP on 127.0.0.1:25, SMTPS on 127.0.0.1:465 (keystore stubs/greenmail.p12,
# password changeit), IMAP on 127.0.0.1:143 to read what arrived; any login is accepted.
# Run from the project's root: bash stubs/mail-standin.sh &
set -e
cd "$(dirname "$0")"
JAR=lib/greenmail-standalone-1.6.15.jar
if [ ! -f "$JAR" ]; then
	mvn -B -q -f ../pom.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy \
		-Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory="$PWD/lib"
fi
exec java -Dgreenmail.hostname=127.0.0.1 -Dgreenmail.smtp.port=25 -Dgreenmail.smtps.port=465 \
	-Dgreenmail.imap.port=143 -Dgreenmail.auth.disabled \
	-Dgreenmail.tls.keystore.file=greenmail.p12 -Dgreenmail.tls.keystore.password=changeit \
	-jar "$JAR"
