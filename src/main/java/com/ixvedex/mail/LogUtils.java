/*
 * Writes timestamped lines to a per-day file in a fixed directory and echoes each line to standard
 * output. createLogFile must run first: it opens the file for appending and writes a start marker.
 * info, error, start and end all write through the writer it sets, which stays null until then.
 * Each entry is written after a line break and flushed at once, and closeLogFile writes the end
 * marker and closes the writer.
 */
package com.ixvedex.mail;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志类
 */
public class LogUtils {
    private BufferedWriter bw;
    private String clazzStr;
    private static String path = "D:\\Siemens\\Teamcenter12\\bin\\" ;
    /**
     * Both formatters are static and shared by every instance.
     */
    private static SimpleDateFormat DateFormat_filename = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat DateFormat_context = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

    public LogUtils(Class clazz){
        this.clazzStr=clazz.toString();
    }
    /**
     * 在path下按日期加filename创建日志文件，以追加方式写入
     * @param filename 文件后缀名
     */
    public void createLogFile(String filename){
        try {
            // The name is the day in yyyyMMdd digits followed by filename, so all instances that
            // use the same suffix on one day share one file.
            String logPath = path + DateFormat_filename.format(new Date())+ filename;
            System.out.println("logPath = "+logPath);
            // The writer is opened only when FileUtils.createFile returns true; otherwise bw stays
            // null.
            if (FileUtils.createFile(logPath)){
                // Append mode keeps the entries of earlier runs on the same day.
                FileWriter fw = new FileWriter(logPath,true);
                bw = new BufferedWriter(fw);
                start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void info(String context){
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(DateFormat_context.format(new Date()));
        sb.append(" info");
        sb.append("]   ");
        sb.append(context);
        try {
            // The break comes before the text, so each entry starts on its own line and the file
            // does not end with a line break.
            bw.newLine();
            bw.write(sb.toString());
            bw.flush();
            System.out.println(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void error(String context){
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(DateFormat_context.format(new Date()));
        sb.append(" error");
        sb.append("]   ");
        sb.append(context);
        try {
            bw.newLine();
            bw.write(sb.toString());
            bw.flush();
            System.out.println(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void start(){
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(DateFormat_context.format(new Date()));
        sb.append("]   ");
        sb.append(clazzStr);
        sb.append(".start");
        try {
            // Four line breaks set each run apart from earlier runs in the same file.
            bw.newLine();
            bw.newLine();
            bw.newLine();
            bw.newLine();
            bw.write(sb.toString());
            bw.flush();
            System.out.println(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void end(){
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(DateFormat_context.format(new Date()));
        sb.append("]   ");
        sb.append(clazzStr);
        sb.append(".end");
        try {
            bw.newLine();
            bw.write(sb.toString());
            bw.flush();
            System.out.println(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void closeLogFile(){
        // Does nothing when the file was never opened, so it can be called whether or not
        // createLogFile succeeded.
        if (bw != null){
            try {
                end();
                bw.flush();
                bw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
