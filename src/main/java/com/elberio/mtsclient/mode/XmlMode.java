package com.elberio.mtsclient.mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A named node with a text value, a map of string properties and a list of child nodes; the map
 * and list are created on the first add. Typed readers convert property strings. The get forms
 * fall back to null, 0 or false when the key is absent, and the opt forms fall back to the
 * caller's default. The child-list getters always return a list, possibly empty.
 */
public class XmlMode {

	private String name;

	private String value;

	/**
	 * This map stays null until addProperty is first called, so getPropertys can return null.
	 */
	private HashMap<String, String> propertys;

	private List<XmlMode> xmlModeList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public HashMap<String, String> getPropertys() {
		return propertys;
	}
	
	public String getProperty(String key){
		return propertys != null && propertys.containsKey(key)?propertys.get(key):null;
	}
	
	public String optProperty(String key,String value){
		return propertys != null && propertys.containsKey(key)?propertys.get(key):value;
	}
	
	public long getPropertyLong(String key){
		// Only an absent key gives 0; a present but non-numeric value makes Long.valueOf throw
		// NumberFormatException. The integer readers below behave the same way.
		return propertys != null && propertys.containsKey(key)?Long.valueOf(propertys.get(key)):0;
	}
	
	public long optPropertyLong(String key,long value){
		return propertys != null && propertys.containsKey(key)?Long.valueOf(propertys.get(key)):value;
	}

	public int getPropertyInteger(String key){
		return propertys != null && propertys.containsKey(key)?Integer.valueOf(propertys.get(key)):0;
	}
	
	public int optPropertyInteger(String key,int value){
		return propertys != null && propertys.containsKey(key)?Integer.valueOf(propertys.get(key)):value;
	}
	
	/**
	 * Numeric text is tested against zero first, so "0" is false and "2" is true. Other text goes
	 * through Boolean.valueOf, which is true only for "true" in any case, so "yes" gives false.
	 */
	public boolean getPropertyBoolean(String key){
		if(propertys != null && propertys.containsKey(key)){
			try {
				return Integer.valueOf(propertys.get(key)) != 0;
			}catch(Exception e){
				return Boolean.valueOf(propertys.get(key));
			}
		}else
			return false;
	}
	
	/**
	 * A present but non-numeric value goes through Boolean.valueOf, so "yes" gives false rather
	 * than the supplied default.
	 */
	public boolean optPropertyBoolean(String key,boolean value){
		if(propertys != null && propertys.containsKey(key)){
			try {
				return Integer.valueOf(propertys.get(key)) != 0;
			}catch(Exception e){
				try {
					return Boolean.valueOf(propertys.get(key));
				}catch(Exception e1){
					return value;
				}
			}
		}else
			return value;
	}

	public void addProperty(String key, String value) {
		if (propertys == null) {
			propertys = new HashMap<String, String>();
		}
		propertys.put(key, value);
	}
	
	public XmlMode(String name){
		this.name = name;
	}

	public void addXmlMode(XmlMode xmlMode) {
		if (xmlModeList == null) {
			xmlModeList = new ArrayList<XmlMode>();
		}
		xmlModeList.add(xmlMode);
	}

	/**
	 * With no children this is a new empty list, so adding to it does not reach the node.
	 * Otherwise it is the node's own list, and changes to it change the node.
	 */
	public List<XmlMode> getXmlModes() {
		return xmlModeList == null ? new ArrayList<XmlMode>() : xmlModeList;
	}

	/**
	 * Children are matched by exact, case-sensitive name in insertion order, and the result is
	 * always a new list.
	 */
	public List<XmlMode> getXmlModes(String name) {
		if(xmlModeList == null){
			return new ArrayList<XmlMode>();
		}else{
			List<XmlMode> list = new ArrayList<XmlMode>();
			for(XmlMode xm:xmlModeList){
				if(xm.name.equals(name)){
					list.add(xm);
				}
			}
			return list;
		}
	}
	
	@Override
	public String toString(){
		return name;
	}
}
