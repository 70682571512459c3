/*
 * Lists the classes that sit directly in the package of a given class, by reading the jar that
 * holds that class's file.
 */
package com.galtenex.codec;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

public class ClassScanner {
	/**
	 * Search in *.jar file for which implements the specified class
	 */
	public static List findClassNames(ClassLoader classLoader, Class cls) throws IOException {
		String resource = cls.getName().replace('.', '/') + ".class";
		// The resource URL only contains '!' when the class file is inside a jar.
		String path = classLoader.getResource(resource).toString();
		int index = path.indexOf('!');
		
		if(index == -1)
			return null;
		
		// Drops the leading "jar:" and everything from the '!' on, leaving the URL of the jar
		// itself.
		path = path.substring(4, index);
		
		InputStream resourceAsStream = new URL(path).openStream();
		try {
		JarInputStream jarInputStream = new JarInputStream(resourceAsStream);
		List classes = new ArrayList();
		String name;
		// Jar entry names use '/', so the package is compared in path form with a trailing slash.
		String packageName = getPackageName(cls).replace('.', '/') + "/";
				
		while (true) {
			ZipEntry jarEntry = jarInputStream.getNextJarEntry();
			 
	        if (jarEntry == null) {
	            return classes;
	        }

	        name = jarEntry.getName();	       
	        
	        // A last slash at the end of the prefix means no subdirectory; nested classes such as
	        // names containing '$' still pass this check.
	        if(name.startsWith(packageName) && name.lastIndexOf('/') <= packageName.length() 
	        		&& name.indexOf(".class") > 0){
	        	// classes directly in the package, with only one level
	        	name = name.substring(0, name.lastIndexOf('.')).replace('/', '.');
	        	classes.add(name);    
	        }	        
		}
		} finally {
			// Closing the underlying stream in finally also covers the early return from inside
			// the loop.
			resourceAsStream.close();
		}
	}
	
	public static String getPackageName(Class cls){
		int index = cls.getName().lastIndexOf('.');
		// A class in the default package has an empty package name.
		if(index < 0){
			return "";
		} else{
			return cls.getName().substring(0, index);
		}
	}
	
	private ClassScanner() {
	}
}
