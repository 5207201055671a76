/*
 * Reads a comma-separated location table into a map from id to Location and answers lookups by id,
 * falling back to a fixed default for an unknown id. The shared instance loads the default path,
 * while the public constructor loads any given file.
 */
package com.jaltelix.rosjava.data.location;

import com.jaltelix.utility.text.TextDBParser;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class LocationDataContainer {
	
	private static LocationDataContainer __thisInstance = new LocationDataContainer();
	private static final String LOCATION_DATA_PATH = "system/data/navigation/location.csv";
	
	public static LocationDataContainer getInstance() {
		return __thisInstance;
	}
	
	private Map<String, Location> dataMap = new Hashtable<String, Location>();
	
	private LocationDataContainer() {
		this(LOCATION_DATA_PATH);
	}
	
	public LocationDataContainer(String filePath) {
		// parse location data file
		parseLocationData(filePath);
	}
	
	private void parseLocationData(String filePath){
		// Lines are read as EUC-KR; the first line is dropped as a header, so an empty file makes
		// remove(0) throw.
		List<String> datas = TextDBParser.parseFileToStringList(filePath, "euc-kr").get(0);
		
		// skip first line
		datas.remove(0);
		
		for (String data : datas) {
			// Each line needs at least four fields (id, x, y, degree); fewer throws
			// NoSuchElementException out of the constructor, extra fields are ignored, and a
			// repeated id keeps its last line.
			StringTokenizer st = new StringTokenizer(data, ",");
			String id = st.nextToken();
			String x = st.nextToken();
			String y = st.nextToken();
			String deg = st.nextToken();
			
			dataMap.put(id, new Location(x, y, deg));
		}
	}
	
	public Location getLocation(String id){
		// An unknown id gets a new Location built from fixed values on each call, never null.
		if(dataMap.containsKey(id))
			return dataMap.get(id);
		else
			return new Location("25000", "25000", "0");
	}
	
	public static void main(String[] args) {
		
		LocationDataContainer container = new LocationDataContainer(LOCATION_DATA_PATH);
		
		System.out.println(container.getLocation("Chair1").toString());
		
	}

}
