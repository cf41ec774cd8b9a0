/*
 * Keeps one looping silent track playing while at least one caller key is registered. play(key)
 * records the key, and starts playback on a new thread only when nothing is playing and no key is
 * registered. stop(key) drops the key, and stops and releases the MediaPlayer once no keys remain.
 * The key list is static and the player belongs to the getInstance singleton, so each play should
 * be paired with a stop that uses the same key.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.app.WAApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类为一个单例模式的播放毫无声音的音频文件的实现（多个线程如有线程播放毫无声音的音频文件，其他线程无需再播放）
 */
public class MuteMusicPlayer {
    private static List<String> activeTracks = new ArrayList<String>();
    private static MuteMusicPlayer instance;
    private MediaPlayer player = null;
    //线程
    Thread thread = null;

    public static MuteMusicPlayer getInstance() {
        if (instance == null)
            instance = new MuteMusicPlayer();
        return instance;
    }

    /**
     * A key is stored once and duplicates are ignored. A single stop with that key therefore
     * removes it, however many times play was called with it.
     */
    private void addTrack(String keyNave) {
        if (activeTracks == null)
            activeTracks = new ArrayList<String>();
        boolean isHas = false;
        int len = activeTracks.size();
        for (int i = 0; i < len; i++) {
            List<String> strList = activeTracks;
            boolean eg = strList.get(i).equals(keyNave);
            if (isHas = eg) {
                isHas = true;
                break;
            }
        }
        if (len <= 0 || !isHas) {
            AlexaLogger.log("MUZO-UI mediaplayer", "add " + keyNave);
            activeTracks.add(keyNave);
        }
    }

    /**
     * Removes at most one matching entry; an unknown key changes nothing.
     */
    private void removeTrack(String keyNave) {
        if (activeTracks != null) {
            int len = activeTracks.size();
            for (int i = 0; i < len; i++) {
                List<String> strList = activeTracks;
                boolean eg = strList.get(i).equals(keyNave);
                if (eg) {
                    activeTracks.remove(keyNave);
                    AlexaLogger.log("MUZO-UI mediaplayer", "delete " + keyNave);
                    return;
                }
            }
        }
    }

    private boolean hasActiveTracks() {
        return activeTracks != null && activeTracks.size() > 0;
    }

    /**
     * There are three cases. If the player is playing, the key is only recorded. If keys are
     * registered but nothing is playing, the call is just logged and the key is not recorded.
     * Otherwise the key is recorded and silenceTask starts.
     */
    public synchronized void play(String keyNave) {
        if (player != null && player.isPlaying() == true) {
            addTrack(keyNave);
        } else if (hasActiveTracks()) {
            AlexaLogger.log("MUZO-UI mediaplayer", "playMuteMusic hasMusicPlay");
        } else {
            addTrack(keyNave);
            // A Thread can be started only once, so a new one is created unless the existing one
            // is still in the NEW state.
            if (thread == null || thread.getState() != Thread.State.NEW)
                thread = new Thread(silenceTask);
            thread.start();
        }
    }

    /**
     * While other keys remain, nothing more happens. Setting player to null after release makes
     * the next start create a fresh MediaPlayer.
     */
    public synchronized void stop(String keyNave) {
        removeTrack(keyNave);
        if (hasActiveTracks()) {
            AlexaLogger.log("MUZO-UI mediaplayer", "hasMusicPlay");
        } else if (player != null) {
            if (player.isPlaying() == true)
                player.stop();
            AlexaLogger.log("MUZO-UI mediaplayer", "stopmedia");
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    /**
     * Runs on the worker thread. It creates the player if needed and, when it is not already
     * playing, sets the asset as source, enables looping, prepares synchronously and starts. Any
     * failure is printed, and the registered key stays in the list.
     */
    Runnable silenceTask = new Runnable() {
        @Override
        public void run() {
            synchronized (MuteMusicPlayer.this) {
            if (!hasActiveTracks())
                return;
            AssetFileDescriptor afd = null;
            try {
                afd = WAApplication.instance.getAssets().openFd("mmpsilence.wav");
                if (player == null)
                    player = new MediaPlayer();
                if (player.isPlaying() == false) {
                    AlexaLogger.log("MUZO-UI mediaplayer", "playmedia");
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    player.setLooping(true); // 设置循环播放
                    player.prepare();
                    player.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            }
        }
    };

}
