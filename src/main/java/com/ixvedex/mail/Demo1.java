/*
 * Sends a plain-text email from the command line: main takes a subject, a comma-separated
 * recipient list and a body, and turns the "@@11" and "##11" markers into spaces and newlines. It
 * then calls sendmail, which opens one authenticated SMTP connection, sends the message to all
 * recipients in a single call and closes the connection in a finally block. SendMail calls
 * sendmail directly, so its text skips the marker decoding.
 */
package com.ixvedex.mail;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Demo1 {
	public static void main(String[] args) throws Exception {

		System.out.println("邮件发送开始");

		// With fewer than three arguments the program exits after the start message and sends
		// nothing.
		if(args==null|| args.length<3){
			return;
		}
		String zt=args[0];
		String sjr=args[1];
		String nr=args[2];
		zt=zt.replaceAll("@@11", " ");
		nr=nr.replaceAll("@@11", " ");
		// Spaces are decoded before newlines, so "Hi@@11all##11" becomes "Hi all" followed by a
		// newline.
		zt=zt.replaceAll("##11", "\n");
		nr=nr.replaceAll("##11", "\n");

		Demo1 de = new Demo1();
		
		de.sendmail(zt,sjr,nr);
		System.out.println("邮件发送成功");

	}
	/**
	 * Sends one plain-text mail to every comma-separated address in sjr. A failure is rethrown as a
	 * RuntimeException, so main reports no success.
	 */
	public void sendmail(String zt,String sjr,String nr) {
		try {
			Address[] sendAddress = null;
			String[] sendToMails = sjr.split(",");
			for(String s:sendToMails){
				System.out.println("s==============="+s);
			}
			String emailTitle = zt;
			String emailtext =nr;
			System.out.println("zt==============="+zt);
			System.out.println("nr==============="+nr);
			Properties props = new Properties();
			props.setProperty("mail.smtp.auth", "true");  
			//使用的协议（JavaMail规范要求）  
			props.setProperty("mail.transport.protocol", "smtp");  
			  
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
			  
			//设置发件人的地址  
			msg.setFrom(new InternetAddress("sender@mail.example"));
			//4、根据 Session 对象获取邮件传输对象 Transport  
			Transport transport = session.getTransport();  
	      
			//设置发件人的账户名和密码  
			transport.connect("smtp.mail.example", 25,"sender@mail.example", "PASSWORD");
			try {
			  
			//发送邮件，并发送到指定接受者 
			sendAddress = new Address[sendToMails.length];  
			for (int z = 0; z < sendToMails.length; z++) {  
				sendAddress[z] = new InternetAddress(sendToMails[z]);  
			}
			// One call delivers to the whole address array; an address that cannot be parsed fails
			// in the loop above, before anything is sent.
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
