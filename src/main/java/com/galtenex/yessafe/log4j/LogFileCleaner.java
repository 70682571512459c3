/*
 * Finds log files by name suffix in a directory tree and deletes those whose name date is seven or
 * more days old; it also provides recursive delete helpers. listLogFiles resets the static files
 * list and fills it through scanDirectory, scanDirectoryContents and collectFile, which recurse
 * into subdirectories. Log here is this package's log4j wrapper, not android.util.Log.
 */
package com.galtenex.yessafe.log4j;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 用于清理指定包名下的日志文件。
 */
public class LogFileCleaner {

	/**
	 * Whole days from smdate to bdate, truncated toward zero. Example: 6 days 23 hours gives 6; a
	 * bdate before smdate gives a negative count.
	 */
	public static int daysBetween(Date smdate, Date bdate) {
		long between_days = (bdate.getTime() - smdate.getTime()) / (1000 * 3600 * 24);

		return (int) between_days;
	}

	/**
	 * 删除文件夹，包括清空文件夹，备用
	 * @param directory
	 * @throws IOException
	 */
	public static void deleteDirectory(File directory) throws IOException {
		// A missing directory is not an error here. The contents go first because File.delete
		// fails on a non-empty directory.
		if (!directory.exists()) {
			return;
		}
		
		//首先清空文件夹
		clearDirectory(directory);

		//尝试删除文件夹
		if (!directory.delete()) {
			String message = "Unable to delete directory " + directory + ".";
			throw new IOException(message);
		}
	}

	public static void deleteFile(File file) throws IOException {
		if (file.isDirectory()) {
			deleteDirectory(file);
		} else {
			// Existence is read before the delete so that a failure can be reported as either a
			// missing file or an undeletable one.
			boolean filePresent = file.exists();
			if (!file.delete()) {
				if (!filePresent){
					throw new FileNotFoundException("File does not exist: " + file);
				}
				String message = "Unable to delete file: " + file;
				throw new IOException(message);
			}
		}
	}

	/**
	 * Filled by collectFile during a scan. listLogFiles assigns a fresh list, so lists returned
	 * earlier are not changed by a later scan.
	 */
	public static List<File> files = new ArrayList<File>();

	/**
	 * 列出日志所在文件夹的下的所有日志文件
	 * 
	 * @param directory
	 *            日志所在的目录
	 * @param suffix
	 *            日志文件的后缀名称
	 */
	public static List<File> listLogFiles(File directory, String suffix) {
		files= new ArrayList<File>();
		try {
			// Errors are printed, and whatever was collected is still returned.
			scanDirectory(directory, suffix);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return files;
	}

	public static void scanDirectory(File startDirectory, String suffix) throws IOException {
		File rootPath = null;
		if (!startDirectory.exists()) {
			return;
		}
		
		rootPath = startDirectory;

		scanDirectoryContents(rootPath, suffix);

	}

	public static void scanDirectoryContents(File directory, String suffix) throws IOException {
		if (!directory.exists()) {
			throw new IllegalArgumentException(directory + " does not exist");
		}

		if (!directory.isDirectory()) {
			throw new IllegalArgumentException(directory + " is not a directory");
		}

		// The filter keeps subdirectories so collectFile can recurse into them.
		File[] files = directory.listFiles(new NameFilter(suffix));

		if (files == null) { 
			throw new IOException("Failed to list contents of " + directory);
		}

		IOException exception = null;
		// Every entry is tried even after a failure; only the last IOException is rethrown.
		for (int i = 0; i < files.length; i++) {
			final File file = files[i];
			try {
				collectFile(file, suffix);
			} catch (IOException ioe) {
				exception = ioe;
			}
		}
		if (exception != null) {
			throw exception;
		}

	}

	public static void deleteOldLogs(Context context, String suffix) {
		if(context == null){
			return;
		}
		File directory = Log4jConfig.getLogFile(context);
		List<File> allLogFiles = listLogFiles(directory, suffix);
		for (File file : allLogFiles) {
			String fileName = file.getName();
			// The split argument is a regex. The name must begin with the day that names the file
			// (Log4jConfig's date pattern), or the file is skipped.
			String dateStr = fileName.split("_"+suffix)[0];
			Date date;
			try {
				// DateFormat.parse(String) reads from the start and ignores trailing text, so the
				// date is found even when the split matches nothing and leaves the whole name.
				date = new SimpleDateFormat(Log4jConfig.dateFormat.toPattern()).parse(dateStr);
			} catch (ParseException e) {
				continue;
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			Calendar current = Calendar.getInstance();

			int days = daysBetween(calendar.getTime(), current.getTime());
			Log.e("FileUtils", "" + days);
			// Example: a file named for the day seven days back parses to that day's midnight, at
			// least 7 × 24 hours before now, so it is deleted. One named six days back gives 6 and
			// is kept.
			if (days >= 7) {
				try {
					deleteFile(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
    public static class NameFilter implements FilenameFilter {

        private String suffix;

        public NameFilter(String suffix) {
            this.suffix = suffix;
        }

        /**
         * Accepts directories, names containing the suffix anywhere rather than only at the end,
         * or everything when the suffix is "*".
         */
        @Override
        public boolean accept(File dir, String name) {
            File file = new File(dir + File.separator + name);
            if (file.isDirectory()) {
                return true;
            } else if (name.contains(suffix)) {
                return true;
            } else if (suffix.equals("*")) {
                return true;
            }
            
            return false;
        }
    }
    
	/**
	 * 清空指定文件夹
	 * 
	 * @param directory
	 */
	public static void clearDirectory(File directory) throws IOException {

		if (!directory.exists()) {
			throw new IllegalArgumentException(directory + " does not exist");
		}

		if (!directory.isDirectory()) {
			throw new IllegalArgumentException(directory + " is not a directory");
		}

		// Each child goes through deleteFile, which recurses into subdirectories. The loop
		// continues past failures and rethrows the last one.
		File[] files = directory.listFiles();
		if (files == null) { 
			throw new IOException("Failed to list contents of " + directory);
		}

		IOException exception = null;
		for (int i = 0; i < files.length; i++) {
			final File file = files[i];
			try {
				deleteFile(file);
			} catch (IOException ioe) {
				exception = ioe;
			}
		}
		if (exception != null) {
			throw exception;
		}
	}

	/**
	 * Directories recurse back into scanDirectory. A file gone since the listing throws
	 * FileNotFoundException, which scanDirectoryContents holds until its loop ends.
	 */
	public static void collectFile(final File file, String suffix) throws IOException {
		if (file.isDirectory()) {
			scanDirectory(file, suffix);
		} else {
			if (file.exists()) {
				files.add(file);
			} else {
				throw new FileNotFoundException("File does not exist: " + file);
			}
		}
	}

}
