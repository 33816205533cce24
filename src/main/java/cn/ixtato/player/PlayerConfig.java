package cn.ixtato.player;

/**
 * Compile-time feature switches. Changing one needs a rebuild, since the constants are inlined
 * where used.
 */
public class PlayerConfig {

	/**
	 *@Function is portrait support
	 * */
	public static final boolean isPortSupport = true;
	
	/**
	 *@Function is p2p support
	 * */
	public static final boolean isP2pSupport = true;
	
	/**
	 *@Function is commercial support
	 * */
	public static final boolean isAdSupport = false;
	
	/**
	 *@Function is time shift support
	 * */
	public static final boolean isTimeShift = false;
	
}
