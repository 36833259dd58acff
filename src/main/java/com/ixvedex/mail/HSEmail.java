/*
 * Sends a plain-text email the way Demo1 does, but it decodes the subject and body inside sendmail
 * and takes the server, port, sender and password from /config.properties on the classpath. Each
 * call loads that file, opens one SSL-wrapped, authenticated SMTP connection, sends to every
 * comma-separated recipient in one call and closes the connection in a finally block. Any failure
 * is rethrown as a RuntimeException, so main prints no success message.
 */
package com.ixvedex.mail;

import java.io.InputStream;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class HSEmail {
	public static void main(String[] args) throws Exception {
		System.out.println("邮件发送开始");
		if(args==null|| args.length<3){
			return;
		}
		String zt=args[0];
		String sjr=args[1];
		String nr=args[2];
		HSEmail de = new HSEmail();
		de.sendmail(zt,sjr,nr);
		System.out.println("邮件发送成功");
	}
	public void sendmail(String zt,String sjr,String nr) {
		try {
			Address[] sendAddress = null;
			String[] sendToMails = sjr.split(",");
			for(String s:sendToMails){
				System.out.println("s==============="+s);
			}
			String emailTitle = zt;
			// "###" is decoded before "--", so "a###b--c" becomes "a b&c"; neither pattern holds a
			// regex metacharacter.
			emailTitle=emailTitle.replaceAll("###", " ");
			emailTitle=emailTitle.replaceAll("--", "&");
			String emailtext =nr;
			emailtext=emailtext.replaceAll("###", " ");
			emailtext=emailtext.replaceAll("--", "&");
			// Prints the arguments as given, before decoding.
			System.out.println("zt==============="+zt);
			System.out.println("nr==============="+nr);
			Properties props = new Properties();
			props.setProperty("mail.smtp.auth", "true");
			//使用的协议（JavaMail规范要求）
			props.setProperty("mail.transport.protocol", "smtp");
			// Makes the SMTP connection use SSL sockets from the start rather than upgrading
			// later.
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			//2、创建定义整个应用程序所需的环境信息的 Session 对象
			Session session = Session.getInstance(props);
			//设置调试信息在控制台打印出来
			session.setDebug(true);
			//3、创建邮件的实例对象
			Message msg = new MimeMessage(session);
			//设置邮件的标题
			msg.setSubject(emailTitle);
			//设置邮件的内容体
			msg.setText(emailtext);
			Properties props1 = new Properties();
			// Read from the classpath root on every send. A missing file or MAIL_PORT ends in an
			// exception that reaches main, and nothing is sent.
			try (InputStream in = HSEmail.class.getResourceAsStream("/config.properties")) {
				props1.load(in);
			}
			String server=props1.getProperty("MAIL_SERVER");
			String port = props1.getProperty("MAIL_PORT");
			String from = props1.getProperty("MAIL_SENDER");
			String password = props1.getProperty("MAIL_SENDER_PWD");
			msg.setFrom(new InternetAddress(from));
			Transport transport = session.getTransport();
			// A MAIL_PORT that is not a whole number throws NumberFormatException, which is
			// wrapped like any other failure.
			transport.connect(server, Integer.parseInt(port),from,password);
			try {

			//发送邮件，并发送到指定接受者
			sendAddress = new Address[sendToMails.length];
			for (int z = 0; z < sendToMails.length; z++) {
				sendAddress[z] = new InternetAddress(sendToMails[z]);
			}
			transport.sendMessage(msg, sendAddress);
			} finally {
			//5、关闭邮件连接
			transport.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
