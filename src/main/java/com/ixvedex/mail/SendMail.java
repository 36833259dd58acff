/*
 * Collects records with status '2' from a BOM table and a material table and mails them as a
 * report. Settings come from DatabaseInfomation.properties: the JDBC driver, connection string,
 * user, password and the Mail recipients. Rows from each query become comma-separated entries
 * under a heading, and the sections are joined by carriage returns. When neither query returns
 * rows, no mail is sent. SQL and driver errors are printed and end the run.
 */
package com.ixvedex.mail;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class SendMail {
	public static void main(String[] args) {
		SendMail s = new SendMail();
		s.getstr();
	}

	private void getstr() {
		System.out.println("start");
		Properties properties = new Properties();
		InputStream is=null;

		// Resolved from the class-loader root, so the file must sit in the com/ixvedex/mail
		// package on the classpath.
		is= this.getClass().getClassLoader().getResourceAsStream("com/ixvedex/mail/DatabaseInfomation.properties");
		try {
			properties.load(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String JdbcDriverClass = properties.getProperty("JdbcDriverClass");
		System.out.println(JdbcDriverClass);
		String strUrl = properties.getProperty("ConnectionString");
		System.out.println(strUrl);
		String strUserName = properties.getProperty("DbUser");
		System.out.println(strUserName);
		String strPassword =  properties.getProperty("DbPass");
		String mail = properties.getProperty("Mail");
		System.out.println(mail);
	    String s = "";
	    try {
	    	// Loads the driver class named in the file before DriverManager is asked for a
	    	// connection.
	    	Class.forName(JdbcDriverClass);
	    	Connection conn = DriverManager.getConnection(strUrl, strUserName, strPassword);
	    	 //查询BOM表的数据
	        String query1 = "select JK_BOM_ID,JK_BOM_REV from JK_BOM_PARENT_LINE_TABLE where JK_STATUS='2'";
	        //查询ITEM表的数据
	        String query2 = "select JK_ITEM_ID,JK_ITEM_NAME from JK_MATERIAL_TABLE where JK_STATUS='2'";
	        Statement stmt = conn.createStatement();
	        ResultSet rs_get1 =stmt.executeQuery(query1);
	        String rsStr1="";
	        String rsStr2="";
	        if(rs_get1!=null){
	        	ResultSetMetaData metaData = rs_get1.getMetaData();  
	        	int i_ColumnCount = metaData.getColumnCount();
	        	 // The columns of a row are joined with '/', so a row ("B1", "A") reads "B1/A".
	        	 while(rs_get1.next()){
	        		 String str = "";
	           	     for(int i = 1; i <= i_ColumnCount; i++){
	           	    	 if(i==1){
	           	    		 str=rs_get1.getString(i);
	           	    	 }else{
	           	    		 str=str+"/"+rs_get1.getString(i);
	           	    	 }
	                 }
	           	  System.out.println("str="+str);
	           	 if(!str.equals("")){
	           		rsStr1=rsStr1+","+str;
	           	 }
	           	  
	        	 }
	        }
	        if(!rsStr1.equals("")){
	        	// Drops the leading comma: ",B1/A,B2/B" becomes "B1/A,B2/B".
	        	rsStr1=rsStr1.substring(1,rsStr1.length());
	        	s=s+"以下为传递失败的BOM:"+"\r"+rsStr1;
	        }
	        // Running a new query on stmt closes rs_get1 under JDBC rules, so the first result set
	        // must be read in full before this line.
	        ResultSet rs_get2 =stmt.executeQuery(query2);
	        if(rs_get2!=null){
	        	ResultSetMetaData metaData = rs_get2.getMetaData();  
	        	int i_ColumnCount = metaData.getColumnCount();
	        	 while(rs_get2.next()){
	        		 String str = "";
	        		 for(int i = 1; i <= i_ColumnCount; i++){
	        			 if(i==1){
	        				 str=rs_get2.getString(i);
	        			 }else{
	        				 str=str+"-"+rs_get2.getString(i);
	        			 }
	        		 }
	        		 System.out.println("str="+str);
	        		 if(!str.equals("")){
	        			 rsStr2=rsStr2+","+str;
	        		 }
	        		 
	        	 }
	        }
	        if(!rsStr2.equals("")){
	        	rsStr2=rsStr2.substring(1,rsStr2.length());
	        	// Two carriage returns leave a blank line between the BOM and ITEM sections.
	        	s=s+"\r"+"\r"+"以下为传递失败的ITEM:"+"\r"+rsStr2;
	        }
	        //发送邮件
	        if(!s.equals("")){
	        	Demo1 d= new Demo1();
	        	// A failure in Demo1.sendmail ends this method with a RuntimeException.
	        	d.sendmail("U8传递失败提示",mail,s);
	        	System.out.println("mail="+mail);
	        	System.out.println("s="+s);

	        }
	    	if(rs_get1!=null)
	    		rs_get1.close();
	    	if(rs_get2!=null)
	    		rs_get2.close();
	    	if(stmt!=null)
	    		stmt.close();
	    	if(conn!=null)
	    		conn.close();
	    } catch (ClassNotFoundException e) {
	    	e.printStackTrace();
	    } catch (SQLException e) {
	    	e.printStackTrace();
	    }
	}
}
