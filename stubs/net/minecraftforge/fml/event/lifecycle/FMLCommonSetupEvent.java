// Stand-in for Forge's FMLCommonSetupEvent (see README).
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    /** The stand-in loads mods on one thread, so the work runs at once on it. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
