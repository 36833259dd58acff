/*
 * Runs each mail program through its main against an in-process GreenMail server on the standard
 * SMTP and SMTPS ports, then inspects what arrived. The tests cover token replacement in subject
 * and body, several recipients, too few arguments, a template keyed by name, sending failures
 * surfacing as RuntimeException, and SendMail's report of failed database rows.
 */
package com.ixvedex.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

/** The mail programs through their main, against GreenMail on the ports of stubs/mail-standin.sh. */
class MailTest {
	/**
	 * Authentication is disabled, so whatever user and password the programs send are accepted.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup[] {
			new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
			new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS) })
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

	@Test
	void demo1SendsToEveryRecipientWithTokensReplaced() throws Exception {
		// Expected results show the tokens: "@@11" becomes a space in the subject, "##11" a line
		// break in the body, and commas split recipients.
		Demo1.main(new String[] { "Hello@@11World", "a@mail.example,b@mail.example", "line1##11line2" });
		// Waits up to five seconds for two messages, one per recipient.
		assertTrue(greenMail.waitForIncomingEmail(5000, 2));
		assertNotNull(greenMail.getUserManager().getUserByEmail("a@mail.example"));
		assertNotNull(greenMail.getUserManager().getUserByEmail("b@mail.example"));
		for (MimeMessage m : greenMail.getReceivedMessages()) {
			assertEquals("Hello World", m.getSubject());
			// trim drops the line break the server adds at the end of the text body.
			assertEquals("line1\r\nline2", m.getContent().toString().trim());
		}
	}

	@Test
	void fewerThanThreeArgumentsSendNothing() throws Exception {
		Demo1.main(new String[] { "subject", "a@mail.example" });
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	void hsEmailSendsOverSmtpsWithTokensReplaced() throws Exception {
		// Here "###" becomes a space and "--" becomes "&", in both subject and body.
		HSEmail.main(new String[] { "A###B--C", "c@mail.example", "x--y" });
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		MimeMessage m = greenMail.getReceivedMessages()[0];
		assertEquals("A B&C", m.getSubject());
		assertEquals("x&y", m.getContent().toString().trim());
	}

	@Test
	void mailFillsTheTemplateOfItsKey() throws Exception {
		mail.main(new String[] { "notice", "c@mail.example", "42" });
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		MimeMessage m = greenMail.getReceivedMessages()[0];
		assertEquals("notice", m.getSubject());
		String body = m.getContent().toString();
		// The body must contain the third argument with no "s%" left over, showing the template
		// was filled.
		assertTrue(body.contains("42") && !body.contains("s%"), body);
	}

	@Test
	void sendingFailuresReachMain() {
		// An unparseable recipient must reach the caller as a RuntimeException rather than be
		// swallowed.
		assertThrows(RuntimeException.class, () -> HSEmail.main(new String[] { "s", "not an address", "b" }));
		assertThrows(RuntimeException.class, () -> mail.main(new String[] { "notice", "not an address", "42" }));
	}

	@Test
	void sendMailListsOnlyFailedRowsAndNothingWithoutThem() throws Exception {
		try (Connection conn = TestDb.open(); Statement stmt = conn.createStatement()) {
			// Both tables are emptied so only the rows inserted below decide the report.
			stmt.execute("DELETE FROM JK_BOM_PARENT_LINE_TABLE");
			stmt.execute("DELETE FROM JK_MATERIAL_TABLE");
			// The third column is a status: B1 and M1 with '2' must be listed, while B2 with '1'
			// and M2 with '0' must not.
			stmt.execute("INSERT INTO JK_BOM_PARENT_LINE_TABLE VALUES ('B1','A','2'),('B2','B','1')");
			stmt.execute("INSERT INTO JK_MATERIAL_TABLE VALUES ('M1','Bolt','2'),('M2','Nut','0')");
			SendMail.main(new String[0]);
			assertTrue(greenMail.waitForIncomingEmail(5000, 1));
			MimeMessage m = greenMail.getReceivedMessages()[0];
			assertEquals("U8传递失败提示", m.getSubject());
			String body = m.getContent().toString();
			assertTrue(body.contains("B1/A") && body.contains("M1-Bolt"), body);
			assertFalse(body.contains("B2") || body.contains("M2"), body);

			// Purging before the second run makes the zero count below refer to that run alone.
			greenMail.purgeEmailFromAllMailboxes();
			// With every row set to status '1' no failures remain, so SendMail must send nothing.
			stmt.execute("UPDATE JK_BOM_PARENT_LINE_TABLE SET JK_STATUS='1'");
			stmt.execute("UPDATE JK_MATERIAL_TABLE SET JK_STATUS='1'");
			SendMail.main(new String[0]);
			assertEquals(0, greenMail.getReceivedMessages().length);
		}
	}
}
