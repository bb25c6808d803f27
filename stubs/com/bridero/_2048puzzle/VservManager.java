// Stand-in for the ad SDK's VservManager, which shows a full-screen ad at start and at exit. It
// shows no ad: showAtStart starts the MIDlet's main app and showAtEnd ends the MIDlet.
package com.bridero._2048puzzle;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

    public static boolean startMainApp;

    private MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        Midlet app = (Midlet) midlet;
        app.constructorMainApp();
        app.startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
