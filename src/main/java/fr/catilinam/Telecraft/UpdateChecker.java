/*
 * Compares the running plugin version with one published on a web page and logs the result to the
 * console. checkVersion fetches the page through doc, extracts the version text with getVersion,
 * then compares the two dotted version strings part by part.
 */
package main.java.fr.catilinam.Telecraft;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import org.bukkit.ChatColor;

public class UpdateChecker {

	Telecraft plugin;
	private String url = "https://telecraft.example/plugins/telecraft/version";
	
	public UpdateChecker(Telecraft instance) {
		plugin = instance;
	}
	
	/**
	 * Returns the parsed page, or null after logging when the fetch fails; checkVersion then
	 * passes that null to getVersion, and the resulting exception is caught there, logging a
	 * second line.
	 */
	private Document doc(String url)
	{
		try {
			return Jsoup.connect(url).get();
		} catch (IOException e) {
			plugin.getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "[INFO][TeleCraft] cannot check for update try on next startup...");
			return null;
		}
	}
	
	public String getVersion(Document doc)
	{
		// With no element whose id is version, the default 1.0 is returned; with several, the text
		// of the last one wins.
		String version = "1.0";
		Elements versions = doc.select("#version");
		for (Element cont : versions) 
		{
			version = cont.text();
		}
		return version;
	}
	
	public void checkVersion() {

		try {
			
			String curVersion = plugin.getDescription().getVersion();
			String lastVersion = getVersion(doc(url)); 
			
			String[] curVersion_parts = curVersion.split("\\.");
	        String[] lastVersion_parts = lastVersion.split("\\.");
	        
	        int count = 0;
	        boolean uptodate = true;
	        boolean dev = false;
	        // Parts are compared as integers from the left, and the first difference decides:
	        // 1.4.2 against 1.5.0 stops at the second part and reports outdated, while 1.5.0
	        // against 1.4.9 reports a dev build. Strings with different part counts are reported
	        // as outdated without comparing.
	        if(curVersion_parts.length == lastVersion_parts.length) {
	        	for(String part : curVersion_parts) {
	        		// A non-numeric part throws NumberFormatException, which the catch below
	        		// reports.
	        		if (Integer.parseInt(part) > Integer.parseInt(lastVersion_parts[count])) {
		        		//curversion bigger than webversion
		        		dev = true;
		        		break;
			        } else if(Integer.parseInt(part) < Integer.parseInt(lastVersion_parts[count])) {
			        	//curversion smaller than webversion
			        	uptodate = false;
		        		break;
		        	} else {
			        	count++;
		        	}
	        	}
	        } else {
	        	uptodate = false;
	        }
	        
	        if(dev) {
	        	plugin.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "[TeleCraft] your using dev build : " + curVersion);
	        	plugin.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "[TeleCraft] latest stable version : " + lastVersion);
	        } else if(uptodate) {
	        	plugin.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "[TeleCraft] you have the latest version : " + curVersion + ", good game !");
	        } else {
	        	plugin.getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "[TeleCraft] your current version is outdated : " + curVersion);
	    		plugin.getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "[TeleCraft] update to the latest version : " + lastVersion);
	    		plugin.getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "[TeleCraft] you can download it here : " + url);
	        }
	        
		} catch (Exception e) {
    		plugin.getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "[INFO][TeleCraft] version check server is down...");
		}
	}
}
