/*
 * Sends one plain-text email built from command-line arguments: the first picks a template from a
 * classpath properties file and is also the subject, the second is a comma-separated recipient
 * list, and the third is put into the template. main builds the body with getstr, then calls
 * sendmail, which connects over authenticated SMTP, sends to every recipient at once and closes
 * the connection.
 */
package com.ixvedex.mail;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class mail {
	public static void main(String[] args) throws Exception{
		System.out.println("邮件发送开始");
		// Arguments past the third are ignored; with fewer than three nothing is sent.
		if (args!=null && args.length>=3) {
			String key=args[0];
			String recipients=args[1];
			String value=args[2];
			mail mail=new mail();
			value=mail.getstr(key,value);
			
			mail.sendmail(key, recipients, value);
			System.out.println("邮件发送成功");
				
			System.out.println("邮件发送成功");
		}else {
			System.out.println("参数错误,发送失败");
		}
	}

	//读取properties中key对应的模板，并用value替换其中的"s%"
	public String getstr(String key,String value) {
		 Properties properties=new Properties();
		 InputStream is=null;
		 is=this.getClass().getClassLoader().getResourceAsStream("com/ixvedex/mail/mail.properties");
		 try {
			 properties.load(is);
			 is.close();
		 } catch (IOException e) {
			 e.printStackTrace();
		 };
		 String t=properties.getProperty(key);
		 // Every "s%" is replaced, e.g. template "Hi s%" with value "Bob" gives "Hi Bob"; a key
		 // absent from the file leaves t null, so this line throws.
		 t=t.replace("s%", value);
		 System.out.println("邮箱内容:"+t);
		 return t;	
	}
	public void sendmail(String subject,String recipients,String body) {
		try {
			//设置真正的收件人
			Address[] sendAddress=null;
			String[] sendToMails=recipients.split(",");
			for (String string : sendToMails) {
				System.out.println("s==============="+string);
			}
			String emailTitle=subject;
			String emailtext=body;
			

			System.out.println("zt==============="+subject);
			System.out.println("nr==============="+body);

			
			Properties props = new Properties();
			//开启smtp的认证
			props.setProperty("mail.smtp.auth", "true");
			//创建连接服务器的session对象
			Session session = Session.getInstance(props);
			//开启debug调试
			session.setDebug(true);
			//创建消息
			Message msg = new MimeMessage(session);
			//设置主题
			msg.setSubject(emailTitle);
			//设置邮件内容
			msg.setText(emailtext);
			//设置发件人
			msg.setFrom(new InternetAddress("sender@mailhost.example"));
			//获取发送消息的连接对象Transport
			Transport transport=session.getTransport();
			//连接服务器
			transport.connect("smtp.mailhost.example",25, "sender@mailhost.example", "PASSWORD_PLACEHOLDER");
			try {
			//发送消息
			//创建邮件的接收者，可以发给多个接受者
			sendAddress=new Address[sendToMails.length];
			// Addresses are parsed after connecting, so a malformed one still closes the
			// connection through the finally block.
			for (int i=0;i<sendToMails.length;i++) {
				sendAddress[i]=new InternetAddress(sendToMails[i]);
			}
				
				// Recipients go only in this call; none are set as headers on msg.
				transport.sendMessage(msg, sendAddress);
			} finally {
				//关闭连接
				transport.close();
			}
	
		} catch (Exception e) {
			// A failure reaches main, which then reports no success.
			throw new RuntimeException(e);
		}
	}
}
