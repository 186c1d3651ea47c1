// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.Location;

public class Player {
    private final String name;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return new Location();
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        // The server refuses a sound name that is not a valid key
        if (!sound.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException(sound);
        }
        System.out.println(name + " " + sound + " " + pitch);
    }
}
