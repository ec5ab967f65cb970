/*
 * Supplies fixed motivational text: a welcome message and a random pick from a static list of
 * quotes.
 */
package com.prisavan.ready2run;

import java.util.Random;

public class GoldThoughts {
    /**
     * Public and mutable, so any code can replace entries; getRandomThought reads whatever the
     * array holds at call time, and an empty array would make nextInt throw.
     */
    static public String[] thoughts = {
            "Time doesn't change anything.\nIf you want to change something, don't wait and change it now!",
            "If you think you are weak in something maybe it's true, but if you don't change it, nobody will do it for you.",
            "Improving any of your skills improves you! ",
            "Limits are as far as you think they are!\nIf you believe they don't exist, they won't.",
            "Sometimes it hurts, sometimes it's tiring...\nBut if it's worth it, just do it.",
            "Make your trainings a little bit better, make yourself a little bit better.",
            "You're the one who creates your boundaries, you're the one who can push them.",
            "Target and everything you do to reach it define who you really are!",
            "You can't own what you want to own, but you can be what you want to be...\nSo work on who you are, not what you have.",
            "You create yourself, so create someone amazing!",
            "Your story is one of many thousands.\nMake it unique!",
            "Do not think what is possible. Think what you really want and make it possible!"
    };

    static public String getOpeningMessage(){
        return
                "Improving any of your skills improves you!\n" +
                "This app has been created to help you push Your running Skills to the Next Level.\n\n" +
                "So get ready to run!";
    }

    /**
     * nextInt(length) yields 0 to length-1, so with the 12 entries each index from 0 to 11 is
     * equally likely; a fresh Random is created on every call.
     */
    static public String getRandomThought() {
        Random generator = new Random();
        return thoughts[generator.nextInt(thoughts.length)];
    }
}
