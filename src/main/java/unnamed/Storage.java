/*
 * Keeps string key/value pairs in one record store, with each record holding "#key#value" as text.
 * Every call opens the store, creating it if absent, and then closes it; the static recordStore
 * holds the handle only during a call. setValue overwrites the records that hold the key and
 * otherwise hands off to addRecord, which appends one.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Storage {
	private Storage(){
	}

	private static RecordStore recordStore = null;

	private static String storeName = "moonglabsadsserver";	

	public static String getValue(String key){
		String retValue = "";
		try{
			recordStore = RecordStore.openRecordStore(storeName, true );
			// A record matches if "#key#" occurs anywhere in it, and the last match wins; the
			// record "#lang#en" with key "lang" yields "en".
			for(int i=1;i<=recordStore.getNumRecords();i++){
				String keyStr="#"+key+"#";
				byte[] rawData=recordStore.getRecord(i);
				String temp = new String(rawData);
				if(temp.indexOf(keyStr)>=0){
					retValue=temp.substring(temp.indexOf(keyStr)+keyStr.length());
				}
			}
			recordStore.closeRecordStore();
		}
		catch(RecordStoreException recordStoreException){
			retValue ="";
		}
		return retValue;
	}

	/**
	 * Returns "" on success and the exception message on failure.
	 */
	public static String setValue(String key,String value){
		String retValue = "";
		try{
			recordStore = RecordStore.openRecordStore(storeName, true );
			for(int i=1;i<=recordStore.getNumRecords();i++){
				String keyStr="#"+key+"#";
				byte[] rawData=recordStore.getRecord(i);
				String temp = new String(rawData);
				if(temp.indexOf(keyStr)>=0){
					retValue="#"+key+"#"+value;
					recordStore.setRecord(i, retValue.getBytes(), 0, retValue.getBytes().length);
				}
			}
			recordStore.closeRecordStore();
			if(retValue==""){
				return addRecord(key,value);
			}
		}
		catch(RecordStoreException recordStoreException){
			return recordStoreException.getMessage();
		}
		return "";
	}

	private static String addRecord(String key,String value){
		try{
			recordStore = RecordStore.openRecordStore(storeName, true );
			String tmp="#"+key+"#"+value;
			recordStore.addRecord(tmp.getBytes(), 0, tmp.getBytes().length);
			recordStore.closeRecordStore();
		}
		catch(RecordStoreException recordStoreException){
			return recordStoreException.getMessage();
		}
		return "";
	}

}
