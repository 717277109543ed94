package com.IxsaNia.Data.common.AudioEffect;

/**
 * This class represents I3DMP's audio effects presets. 
 *
 */
public class AEPreset {
	//EQ
	/** whether equalizer is active or not */
	public boolean eq_actived = true;
	/** FactoryEQPreset Index */
	public int eq_preset = -1;
	/** EQ Band's value in millibels: { 600, 0, 200, 400,100} */
	public short eq_band_value[] = { 600, 0, 200, 400,
			100 };

	//Bass Boost
	/** whether bass boost is active or not */
	public boolean bb_actived = false;
	/** bass boost's value from 0 to 1000 */
	public short bb_value = 0;

	//Virtualizer
	/** whether Virtualizer is active or not */
	public boolean vt_actived = false;
	/** virtualizer's value from 0 to 1000 */
	public short vt_value = 0;
	
	// rever
	/** whether Enviromental Reverberation is active or not */
	public boolean rv_actived = false;
	/** Diffusion percentage from 0 to 1000 */
	public short diffusion = 500;
	/** Reverberation Level in millibels: [-9000, 1000] */
	public short reverbLevel = 2000;
	/** Reverberation Decay Time in ms: [200, 10000] */
	public short decay_time = 5000;
	/** Ratio decay time of high frequency to low frequency between 0 and 1000 */
	public short decayHFRatio = 1000;
	/** Reverberation Delay in ms: [0, 1000] */
	public short reverbDelay = 0;
	/** Reflections density between 0 and 1000 */
	public short density = 500;
	/** Reflection Delay in ms: [0, 1000] */
	public short reflectionDelay = 1000;
	/** Reflections Level in millibels: [-9000, 1000] */
	public short reflectionLevel = 0;
	/** Room Level in millibels: [-9000, 1000] */
	public short roomLevel = 0;
	/** reflections high frequency level in callibels: [-9000, 0] */
	public short roomHFLevel = 0;

	//name & ID
	/** preset's name */
	public String name = "";
	/** preset's unique id */
	public int id = 0;
	
	/**
	 * Speed factor stored with the preset; the default presets use 1.0 and the loader falls back
	 * to 1.0 when the value was never saved.
	 */
	public float rate;
	
	/**
	 * Default init preset
	 */
	public AEPreset(){}
	
	/**
	 * Init preset from given data
	 * @param name name of preset
	 * @param id index of preset
	 * @param eq isEQActived
	 * @param eq_preset EQIndex: -1 for user preset
	 * @param eq_value 5 band equalizer value in mB
	 * @param rate rate value
	 * @param bb isBBActived
	 * @param bb_value bass boost's value from 0 to 1000 
	 * @param vt isVTActived
	 * @param vt_value virtualizer's value from 0 to 1000
	 * @param rv isERActived
	 * @param diffusion diffusion between 0 and 1000
	 * @param reverbLevel Reverberation Level in millibels: [-9000, 1000] 
	 * @param decay_time Reverberation Decay Time in ms: [200, 10000]
	 * @param decayHFRatio Ratio decay time of high frequency to low frequency between 0 and 1000 
	 * @param reverbDelay Reverberation Delay in ms: [0, 1000]
	 * @param density Reflections density between 0 and 1000
	 * @param reflectionDelay Reflection Delay in ms: [0, 1000]
	 * @param reflectionLevel Reflections Level in millibels: [-9000, 1000]
	 * @param roomLevel Room Level in millibels: [-9000, 1000]
	 * @param roomHFLevel reflections high frequency level in callibels: [-9000, 0]
	 */
	public AEPreset(String name, int id, boolean eq, int eq_preset, short [] eq_value, float rate,
			boolean bb, short bb_value, boolean vt, short vt_value,
			boolean rv,
			short diffusion, short reverbLevel, short decay_time, short decayHFRatio, short reverbDelay,
			short density, short reflectionDelay, short reflectionLevel,
			short roomLevel, short roomHFLevel) {
		this.name = name;
		this.id = id;
		this.eq_actived = eq;
		this.eq_preset = eq_preset;
		// The band array is kept by reference, not copied; all default presets share the manager's
		// single array, so writing a band on one of them changes every default preset.
		this.eq_band_value = eq_value;
		this.rate = rate;
		this.bb_actived = bb;
		this.bb_value = bb_value;
		this.vt_actived = vt;
		this.vt_value = vt_value;
		
		// Reverb values are stored as given, with no range check; the default reverbLevel of 2000
		// is above the documented upper bound of 1000.
		this.rv_actived = rv;
		this.diffusion = diffusion;
		this.reverbLevel = reverbLevel;
		this.decay_time = decay_time;
		this.decayHFRatio = decayHFRatio;
		this.reverbDelay = reverbDelay;
		this.density = density;
		this.reflectionDelay = reflectionDelay;
		this.reflectionLevel = reflectionLevel;
		this.roomLevel = roomLevel;
		this.roomHFLevel = roomHFLevel;
	}
}
