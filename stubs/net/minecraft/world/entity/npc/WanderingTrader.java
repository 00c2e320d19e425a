// Stand-in for the game's WanderingTrader (see README): an entity with offers. It starts with none.
package net.minecraft.world.entity.npc;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffers;

public class WanderingTrader extends Entity {
    private final MerchantOffers offers = new MerchantOffers();
    private final RandomSource random = RandomSource.m_216335_(System.nanoTime());

    public WanderingTrader(double x, double y, double z) {
        super(x, y, z);
    }

    public MerchantOffers m_6616_() {
        return offers;
    }

    public RandomSource m_217043_() {
        return random;
    }
}
