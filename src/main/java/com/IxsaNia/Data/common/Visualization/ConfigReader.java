/*
 * Holds a java.util.Properties table, filled from either a supplied stream or a file path, and
 * turns its text values into numbers, vectors and enum constants. Until load() succeeds, every
 * getter returns its default. set() changes the table only in memory, and store() writes it back
 * to the file. All numeric getters go through getFloat(String), which understands screen-relative
 * suffixes taken from Gdx.graphics. The ...ByFunction getters and getVector also substitute
 * placeholders before parsing, and the ByFunction ones apply one operator.
 */
package com.IxsaNia.Data.common.Visualization;

import com.ObvaTro.BestMusicPlayer3D.Model.CircleVisualizer;
import com.ObvaTro.BestMusicPlayer3D.Model.LineVisualizer;
import com.ObvaTro.BestMusicPlayer3D.Model.SeamlessModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigReader {
	
	private String configurationFile = "";
	/**
	 * When non-null, this takes precedence in load() and makes store() skip writing.
	 */
	private InputStream input = null;
	private Properties configuration = new Properties();
	
	public ConfigReader(InputStream input){
		this.input = input;
	}
	
	public ConfigReader(String file){
		this.configurationFile = file;
	}

	/**
	 * Any IOException, including a missing file, is printed and returned as false rather than
	 * thrown. A supplied stream is left open for its owner, while the file stream opened here is
	 * closed even if parsing fails.
	 */
	public boolean load() {
		boolean retval = false;
		try {
			if(input!=null)
				configuration.load(input);
			else {
				FileInputStream in = new FileInputStream(configurationFile);
				try {
					configuration.load(in);
				} finally {
					in.close();
				}
			}
			retval = true;
		} catch (IOException ex) {
            System.out.println("Configuration error: " + ex.getMessage());
		}
		return retval;
	}
	
	/**
	 * A reader built from a stream writes nothing, yet still returns true; a file-based reader
	 * overwrites the whole file with the current table.
	 */
	public boolean store() {
		boolean retval = false;
		try {
			if(input==null){
				FileOutputStream out = new FileOutputStream(configurationFile);
				try {
					configuration.store(out, null);
				} finally {
					out.close();
				}
			}
			retval = true;
		} catch (IOException ex) {
            System.out.println("Configuration error: " + ex.getMessage());
		}
		return retval;
	}
	
	public void set (String key, String value){
		configuration.setProperty(key, value);
	}
	
	public String getString(String key, String defaultValue){
		return configuration.getProperty(key, defaultValue);
	}
	
    /**
     * The text is parsed by getFloat and truncated toward zero. On a 1080-pixel-wide screen,
     * "0.75w" gives 810, and "2.9" gives 2.
     */
    public int getInteger(String key, int defaultValue) {
        String text = configuration.getProperty(key, "" + defaultValue);
        return (int) getFloat(text);
    }
    
    /**
     * Spaces are removed, and a trailing w or h makes the number a fraction of the screen width or
     * height. With width 1080, "0.5w" gives 540, a bare "w" becomes "1" and gives 1080, and "-w"
     * gives -1080. Anything else must be a plain float, or Float.parseFloat throws
     * NumberFormatException, which is not caught here.
     */
    public float getFloat(String text){
    	float result;
        text = text.replace(" ", "");
        if(text.endsWith("w")){
        	String text1 = text.replace("w", "");
        	if(text1.equals("") || text1.equals("-"))
        		text1 = text1 + "1";
        	result = Float.parseFloat(text1) * Gdx.graphics.getWidth();
        }
        else if(text.endsWith("h")){
        	String text1 = text.replace("h", "");
        	if(text1.equals("") || text1.equals("-"))
        		text1 = text1 + "1";
        	result = Float.parseFloat(text1) * Gdx.graphics.getHeight();
        }
        else
        	result = Float.parseFloat(text);
        return result;
    }
    
    public float getFloat(String key, float defaultValue) {
        String text = configuration.getProperty(key, ""+defaultValue);
        return getFloat(text);
    }
    
    /**
     * Boolean.parseBoolean accepts only "true", in any case, so any other stored text gives false,
     * not the default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
    	return Boolean.parseBoolean(configuration.getProperty(key, ""+defaultValue));
    }
    
    /**
     * Placeholders are replaced by pixel sizes before getFloat runs, because "graphics_width" ends
     * in h and would otherwise fail to parse. Only the first operator found is applied, and only
     * to the first two pieces. "random:a,b" truncates a value in [a, b). With width 1080,
     * "graphics_width sub 0.1w" splits into "1080 " and " 0.1w", giving 1080 - 108 = 972.
     */
    public int getIntegerByFunction(String key, int defaultValue) {
        String text = getString(key, ""+defaultValue);
        text = text.replace("graphics_width", "" + Gdx.graphics.getWidth());
        text = text.replace("graphics_height", "" + Gdx.graphics.getHeight());
        int result;
        if(text.contains("random")){
        	text = text.replace("random:", "");
        	String[] strs = text.split(",");
        	float v1 = getFloat(strs[0]);
        	float v2 = getFloat(strs[1]);
        	result = (int) (v1 + Math.random() * (v2 - v1));
        }
        else if(text.contains("add")){
        	String[] strs = text.split("add");
        	float v1 = getFloat(strs[0]);
        	float v2 = getFloat(strs[1]);
        	result = (int) (v1 + v2);
        }
        else if(text.contains("sub")){
        	String[] strs = text.split("sub");
        	float v1 = getFloat(strs[0]);
        	float v2 = getFloat(strs[1]);
        	result = (int) (v1 - v2);
        }
        else {
        	result = (int) getFloat(text);
        }
        return result;
    }
    
    /**
     * Works like getIntegerByFunction without truncation, and adds "div", tested after "random"
     * and before "add". On a 1920-pixel-tall screen, "graphics_height div 2" gives 960.
     */
    public float getFloatByFunction(String key, float defaultValue) {
        String text = getString(key, ""+defaultValue);
        text = text.replace("graphics_width", "" + Gdx.graphics.getWidth());
        text = text.replace("graphics_height", "" + Gdx.graphics.getHeight());
        float result;
        if(text.contains("random")){
        	text = text.replace("random:", "");
        	String[] strs = text.split(",");
        	float v1 = getFloat(strs[0]);
        	float v2 = getFloat(strs[1]);
        	result = (float) (v1 + Math.random() * (v2 - v1));
        }
        else if(text.contains("div")){
        	String[] strs = text.split("div");
        	float v1 = getFloat(strs[0]);
        	float v2 = getFloat(strs[1]);
        	result = v1 / v2;
        }
        else if(text.contains("add")){
        	String[] strs = text.split("add");
        	float v1 = getFloat(strs[0]);
        	float v2 = getFloat(strs[1]);
        	result = v1 + v2;
        }
        else if(text.contains("sub")){
        	String[] strs = text.split("sub");
        	float v1 = getFloat(strs[0]);
        	float v2 = getFloat(strs[1]);
        	result = v1 - v2;
        }
        else {
        	result = getFloat(text);
        }
        return result;
    }
    
    /**
     * The "vector:" prefix is optional because it is simply removed. With a 1080x1920 screen,
     * "0.5w,0.25h" gives (540, 480); text without a comma throws ArrayIndexOutOfBoundsException.
     */
    public Vector2 getVector(String key, Vector2 defaultValue) {
    	String text = getString(key, "vector:" + defaultValue.x + "," + defaultValue.y);
    	text = text.replace("graphics_width", "" + Gdx.graphics.getWidth());
        text = text.replace("graphics_height", "" + Gdx.graphics.getHeight());
        text = text.replace("vector:", "");
        String[] strs = text.split(",");
        float x = getFloat(strs[0]);
    	float y = getFloat(strs[1]);
    	return new Vector2(x, y);
    }
    
    /**
     * The switch only picks the default text. The result comes from a substring match, and text
     * containing neither name gives HORIZONTAL whatever the default was.
     */
    public SeamlessModel.Type getSeamlessModelType(String key, SeamlessModel.Type defaultValue){
    	String text = null;
    	switch(defaultValue){
    	case HORIZONTAL:
    		text = getString(key, "HORIZONTAL");
    		break;
    	case VERTICAL:
    		text = getString(key, "VERTICAL");
    		break;
    	}
    	if(text.contains("HORIZONTAL"))
    		return SeamlessModel.Type.HORIZONTAL;
    	else if(text.contains("VERTICAL"))
    		return SeamlessModel.Type.VERTICAL;
    	else
    		return SeamlessModel.Type.HORIZONTAL;
    }
    
    /**
     * TYPE_1 is tested before TYPE_2, and text matching neither gives TYPE_3 regardless of the
     * default.
     */
    public LineVisualizer.Type getLineVisualizerType(String key, LineVisualizer.Type defaultValue){
    	String text = null;
    	switch(defaultValue){
    	case TYPE_1:
    		text = getString(key, "TYPE_1");
    		break;
    	case TYPE_2:
    		text = getString(key, "TYPE_2");
    		break;
    	case TYPE_3:
    		text = getString(key, "TYPE_3");
    		break;
    	}
    	if(text.contains("TYPE_1"))
    		return LineVisualizer.Type.TYPE_1;
    	else if(text.contains("TYPE_2"))
    		return LineVisualizer.Type.TYPE_2;
    	else
    		return LineVisualizer.Type.TYPE_3;
    }
    
    /**
     * Uses the same matching as getLineVisualizerType.
     */
    public CircleVisualizer.Type getCircleVisualizerType(String key, CircleVisualizer.Type defaultValue){
    	String text = null;
    	switch(defaultValue){
    	case TYPE_1:
    		text = getString(key, "TYPE_1");
    		break;
    	case TYPE_2:
    		text = getString(key, "TYPE_2");
    		break;
    	case TYPE_3:
    		text = getString(key, "TYPE_3");
    		break;
    	}
    	if(text.contains("TYPE_1"))
    		return CircleVisualizer.Type.TYPE_1;
    	else if(text.contains("TYPE_2"))
    		return CircleVisualizer.Type.TYPE_2;
    	else
    		return CircleVisualizer.Type.TYPE_3;
    }
}
