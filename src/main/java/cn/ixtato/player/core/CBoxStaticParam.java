package cn.ixtato.player.core;

/**
 * P2P state shared across the process.
 */
public class CBoxStaticParam {

	/** Rounds of the running P2P init; P2PInitTask gives up at its limit, CBoxP2P resets it. */
	public static int p2pInitCount = 0;
}
