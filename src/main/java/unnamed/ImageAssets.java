/*
 * Holds shared static images for the game screens, plus two helpers that keep one string in record
 * 1 of a named RMS record store. The sized constructor fills the static fields, so each later call
 * of it replaces the images that all callers see. loadRecord writes its default through saveRecord
 * when the store is empty.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class ImageAssets {
	
	public static Image logo;
	public static Image logoNight;
	public static Image logoDay;
	public static Image overlayClassic;
	public static Image overlayDay;
	public static Image overlayNight;
	public static Image winOverlay;
	public static Image banner;
	
	public ImageAssets() {
	}
	
	/**
	 * Creates the store if it is absent, adds the first record when the store is empty and
	 * otherwise overwrites record 1, so the store holds one value. Returns true after closing, and
	 * false when a record store exception is caught.
	 */
	public static boolean saveRecord(String dataStore, String data) {
		try {
			RecordStore store = RecordStore.openRecordStore(dataStore, true);
			byte[] encoded = null;
			try {
				encoded = data.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			final int recordAmount = store.getNumRecords();
			if (recordAmount == 0)
				store.addRecord(encoded,0,encoded.length);
			else
				store.setRecord(1,encoded,0,encoded.length);	
			
			store.closeRecordStore();
			return true;
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public final String loadRecord(String dataStore, String data) {
		byte[] encoded = null;
		try {
			RecordStore store = RecordStore.openRecordStore(dataStore, true);
			// Records are counted from the next ID: a fresh store's next ID is 1, which gives 0
			// and triggers the default write.
			final int recordAmount = store.getNextRecordID() - 1;
			if (recordAmount == 0) {
				store.closeRecordStore();
				saveRecord(dataStore, data);
				// saveRecord opens and closes the store itself, so it is opened again before the read.
				store = RecordStore.openRecordStore(dataStore, true);
			}
			encoded = store.getRecord(1);
			store.closeRecordStore();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		try {
			return new String(encoded, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public ImageAssets(int width, int height) {
		// Colors are ARGB with the alpha byte first: 0xEE leaves the overlays mostly opaque, and
		// 0xCC makes the win overlay a little more see-through.
		overlayClassic = createSolidImage(width, height, 0xEEF7F7EF);
		overlayDay = createSolidImage(width, height, 0xEEFAF8EF);
		overlayNight = createSolidImage(width, height, 0xEE312419);
		winOverlay = createSolidImage(width, height, 0xCCF3D86B);
		
		try {
			// A missing resource aborts the remaining loads, which leaves those fields null or as
			// an earlier call set them.
			logo = Image.createImage("/logo.png");
			logoNight = Image.createImage("/logo_night.png");
			logoDay = Image.createImage("/logo_n.png");
			banner = Image.createImage("/banner_240x50.png");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		System.out.println("loaded!");
	}
	
	private static Image createSolidImage(int width, int height, int color) {
		// Fills width*height pixels from the last index down, and createRGBImage is told to keep
		// the alpha channel.
		int[] rgb = new int[width * height];
		int i = rgb.length;
		while(i-- != 0){
			 rgb[i] = color;
		}
		return Image.createRGBImage(rgb, width, height, true);		
	}
	
}
