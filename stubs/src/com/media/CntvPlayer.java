// Stand-in for the player SDK's CntvPlayer (no registry serves it): the player handed to PlayListener callbacks.
package com.media;

/**
 * Stands for the player of one source opened by VideoView.setVideoPath; it decodes nothing.
 */
public class CntvPlayer {
}
