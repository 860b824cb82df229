/*
 * Gets a file name or extension from a URL or path, and checks whether a local path exists; empty
 * input gives null or false.
 */
package com.dorberix.easylesson.utils;

import java.io.File;
import java.util.UUID;

public class FileUtil {
    
	/**
	 * 通过路径获取文件名称(带扩展名)
	 */
	public static String getFileNameByUrl(String url){
    	if(StringUtil.isEmpty(url)){
    		return null;
    	}
    	//特殊处理:
    	// 参数部分中含有"/"的URL
    	// 使用UUID为其命名
    	int end = url.lastIndexOf('?');
    	int start = url.lastIndexOf("/");
    	
    	// A '/' after the last '?' lies inside the query, so a random UUID name is used. Otherwise
    	// "a/b.png?x=1" gives "b.png".
    	if(end>0 && start>=end){
    		 return UUID.randomUUID().toString();
    	}else{
    		//正常的URL
        	return url.substring(start+1, end<0?url.length():end);
    	}
	}
	
	/**
	 * 通过路径获取扩展名称(不带.)
	 */
	public static String getFileExtendName(String fileName){
    	if(StringUtil.isEmpty(fileName)){
    		return null;
    	}
    	int start = fileName.lastIndexOf('.');
    	// Takes the text after the last dot: "a.tar.gz" gives "gz", and a name with no dot gives
    	// "unknown".
    	return start<0?"unknown":fileName.substring(start+1);
	}
    

    /**
	 * 判断文件是否存在
	 */
	public static boolean isFileExists(String filePath){
    	if(StringUtil.isEmpty(filePath)){
    		return false;
    	}
    	File file = new File(filePath);
    	return file.exists();
    }
     
}
