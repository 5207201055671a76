package com.jaltelix.utility.text;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a text file into a list whose first element holds the file's lines in order, header
 * included, without line ends.
 */
public class TextDBParser {

	public static List<List<String>> parseFileToStringList(String path) {
		return parseFileToStringList(path, Charset.defaultCharset().name());
	}

	public static List<List<String>> parseFileToStringList(String path, String charset) {
		List<List<String>> result = new ArrayList<List<String>>();
		try {
			result.add(new ArrayList<String>(Files.readAllLines(Paths.get(path), Charset.forName(charset))));
		} catch (IOException e) {
			throw new RuntimeException("Cannot read " + path, e);
		}
		return result;
	}
}
