/*
 * Console helpers that print a banner and read answers from standard input, falling back to a
 * default on an empty answer or a read error.
 */
package com.galtenex.codec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConsoleUtils {

	/**
	 * One shared reader for all prompts, so buffered input is not lost between calls.
	 */
	private static BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));

	public static void printBanner(String app, String version) {
		// 13 is the width of "* ", " version " and " *" together, so the star lines match the
		// middle line.
		int bannerLen = 13 + app.length() + version.length();
		for (int i = 0; i < bannerLen; i++)
			System.out.print("*");
		System.out.println("\n* " + app + " version " + version + " *");
		for (int i = 0; i < bannerLen; i++)
			System.out.print("*");
	}

	public static int readInt(String prompt, int defaultValue) {
		// The default is passed as text so that an empty answer returns it and parses back to the
		// same number.
		String answer = prompt(prompt, String.valueOf(defaultValue));
		try {
			// Text that does not parse as an int logs a warning and yields the default.
			return Integer.valueOf(answer.trim());
		} catch (Exception e) {
			System.err.println("WARNING: " + e.getClass().getName() + ", " + e.getMessage());
			System.err.println("  Assume default value: " + defaultValue);
			return defaultValue;
		}
	}

	public static void waitForEnter() {
		System.err.print("\nPress [Enter] to continue ... ");
		try {
			stdin.readLine();
		} catch (IOException e) {
		}
	}

	private ConsoleUtils() {
	}

	public static String prompt(String prompt, String defaultValue) {
		String promptString;
		String answer = null;

		// A null or empty prompt is replaced by a generic one.
		if (prompt == null || prompt.length() == 0)
			prompt = "Enter selection";

		if (defaultValue != null && defaultValue.length() > 0)
			promptString = prompt + " (default: [" + defaultValue + "])";
		else
			promptString = prompt;

		promptString += " --> ";

		try {
			System.out.println();
			System.out.print(promptString);
			System.out.flush();
			// Waits briefly after flushing the prompt before blocking on input.
			Thread.sleep(200);
			answer = stdin.readLine();
			System.out.println();
		} catch (Exception e) {
			System.err.println("WARNING: " + e.getMessage());
		}

		// An empty line, end of input or a read failure all return the default, which may itself
		// be null.
		if ((answer == null) || (answer.length() == 0)) {
			answer = defaultValue;
		}
		return answer;
	}
}
