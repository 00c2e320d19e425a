/*
 * A picker screen that lets the user choose an item registry id or an item tag written with a
 * leading #, then passes the choice to a callback and returns to the parent screen. Init builds
 * the search box, the mode buttons and the result list. Every edit of the search text and every
 * mode switch rebuilds the list by substring match against the item registry, sorted and capped at
 * 500 entries. Clicking an entry records it as the selected value. Accepting uses that value or,
 * if none is set, the typed text.
 */
package com.braronex.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class RegistrySearchScreen extends Screen {
    private static final int PANEL_BACKGROUND = 0xFF111113;
    private static final int PANEL_HEADER = 0xFF202020;
    private static final int PANEL_BORDER = 0xFF505050;
    private static final int CONTENT_BACKGROUND = 0xFF1B1B22;
    private static final int LIST_BACKGROUND = 0xFF101014;

    /**
     * ITEM lists item registry ids; TAG lists item tag names, each shown with a # prefix.
     */
    private enum SelectionMode {
        ITEM,
        TAG
    }

    private final Screen parent;
    private final Consumer<String> onSelected;
    private final String initialValue;
    private EditBox searchBox;
    private ResultList resultList;
    private SelectionMode mode;
    /**
     * Starts as the initial value, is set by clicking a row and is cleared to empty on a mode
     * switch; when blank, accepting falls back to the search text.
     */
    private String selectedValue;

    public RegistrySearchScreen(Screen parent, String initialValue, Consumer<String> onSelected) {
        super(Component.m_237113_("Select Item Or Tag"));
        this.parent = parent;
        this.onSelected = onSelected;
        // A null initial value becomes empty; a leading # opens the screen in TAG mode, so
        // "#minecraft:logs" starts in TAG mode.
        this.initialValue = initialValue == null ? "" : initialValue;
        this.mode = this.initialValue.startsWith("#") ? SelectionMode.TAG : SelectionMode.ITEM;
        this.selectedValue = this.initialValue;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        m_169413_();
        // Fixed 660x392 panel centred on screen; the same sizes are repeated in the render method
        // and in the scrollbar position, so they must change together.
        int panelWidth = 660;
        int panelHeight = 392;
        int panelX = (this.f_96543_ - panelWidth) / 2;
        int panelY = (this.f_96544_ - panelHeight) / 2;

        this.searchBox = this.m_142416_(new EditBox(this.f_96547_, panelX + 14, panelY + 52, panelWidth - 28, 18, Component.m_237113_("Search")));
        // The # is stripped because tag names are matched without it, so "#minecraft:logs"
        // prefills "minecraft:logs".
        this.searchBox.m_94144_(this.initialValue.startsWith("#") ? this.initialValue.substring(1) : this.initialValue);
        this.searchBox.m_94151_(value -> rebuildResults());
        this.m_264313_(this.searchBox);

        this.m_142416_(Button.m_253074_(Component.m_237113_("Item"), button -> setMode(SelectionMode.ITEM)).m_252794_(panelX + 14, panelY + 22).m_253046_(78, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Tag"), button -> setMode(SelectionMode.TAG)).m_252794_(panelX + 98, panelY + 22).m_253046_(78, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Use Selection"), button -> acceptSelection()).m_252794_(panelX + panelWidth - 214, panelY + panelHeight - 32).m_253046_(102, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), button -> this.f_96541_.m_91152_(parent)).m_252794_(panelX + panelWidth - 106, panelY + panelHeight - 32).m_253046_(92, 20).m_253136_());

        // The list spans from 80 below the panel top to 54 above its bottom, matching the list
        // background fill drawn in render.
        this.resultList = this.m_142416_(new ResultList(this.f_96541_, panelWidth - 28, panelHeight - 130, panelY + 80, panelY + panelHeight - 54, 22));
        this.resultList.m_93507_(panelX + 14);
        this.resultList.m_93488_(false);
        this.resultList.m_93496_(false);
        // Fills the list once from the prefilled search text.
        rebuildResults();
    }

    private void setMode(SelectionMode mode) {
        this.mode = mode;
        // Clearing the selection keeps a value picked in the other mode from being accepted.
        this.selectedValue = "";
        rebuildResults();
    }

    private void rebuildResults() {
        // Guards calls that arrive before the list has been created during init.
        if (this.resultList == null) {
            return;
        }
        // Case-insensitive substring match on the trimmed query; an empty query matches every
        // entry, so the first 500 in sorted order are shown.
        String query = this.searchBox.m_94155_().trim().toLowerCase(Locale.ROOT);
        List<String> results = new ArrayList<>();
        if (this.mode == SelectionMode.ITEM) {
            // Sorting happens before the limit, so the 500 kept entries are the alphabetically
            // first matches, not an arbitrary subset.
            ForgeRegistries.ITEMS.getKeys().stream()
                    .map(ResourceLocation::toString)
                    .filter(value -> value.toLowerCase(Locale.ROOT).contains(query))
                    .sorted()
                    .limit(500)
                    .forEach(results::add);
        } else {
            ForgeRegistries.ITEMS.tags().getTagNames()
                    .map(TagKey::f_203868_)
                    .map(ResourceLocation::toString)
                    .filter(value -> value.toLowerCase(Locale.ROOT).contains(query))
                    .sorted()
                    .limit(500)
                    .map(value -> "#" + value)
                    .forEach(results::add);
        }
        this.resultList.rebuild(results);
    }

    private void acceptSelection() {
        String value = this.selectedValue;
        // With no row clicked, the typed text is used as-is; in TAG mode a missing # is added, so
        // "forge:ingots" becomes "#forge:ingots".
        if (value == null || value.isBlank()) {
            value = this.searchBox.m_94155_().trim();
            if (this.mode == SelectionMode.TAG && !value.isEmpty() && !value.startsWith("#")) {
                value = "#" + value;
            }
        }
        // Blank input skips the callback, but the screen still returns to the parent below.
        if (!value.isBlank()) {
            this.onSelected.accept(value);
        }
        this.f_96541_.m_91152_(this.parent);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        this.searchBox.m_94120_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // These two key codes accept the selection directly; all other keys fall through to the
        // default handling.
        if (keyCode == 257 || keyCode == 335) {
            acceptSelection();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Escape returns to the parent screen, as Cancel does.
     */
    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(this.parent);
    }

    /**
     * The body is empty; all panel drawing happens in the render override below.
     */
    @Override
    public void m_280273_(GuiGraphics graphics) {
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280039_(graphics);
        int panelWidth = 660;
        int panelHeight = 392;
        int panelX = (this.f_96543_ - panelWidth) / 2;
        int panelY = (this.f_96544_ - panelHeight) / 2;

        // Layered fills, drawn in this order: the whole panel, the header strip, the content area
        // inset by 1, the list well, and finally four 1-wide border edges so they sit on top.
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, PANEL_BACKGROUND);
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + 32, PANEL_HEADER);
        graphics.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, CONTENT_BACKGROUND);
        graphics.m_280509_(panelX + 14, panelY + 80, panelX + panelWidth - 14, panelY + panelHeight - 54, LIST_BACKGROUND);
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + 1, PANEL_BORDER);
        graphics.m_280509_(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, PANEL_BORDER);
        graphics.m_280509_(panelX, panelY, panelX + 1, panelY + panelHeight, PANEL_BORDER);
        graphics.m_280509_(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + panelHeight, PANEL_BORDER);

        // Widgets are drawn after the fills so they appear above the panel.
        this.f_169369_.forEach(renderable -> renderable.m_88315_(graphics, mouseX, mouseY, partialTick));
        graphics.m_280614_(this.f_96547_, this.f_96539_, panelX + 14, panelY + 8, 0xFFFFFF, false);
        graphics.m_280056_(this.f_96547_, mode == SelectionMode.ITEM ? "Choose a registry item id" : "Choose an item tag (#namespace:path)", panelX + 192, panelY + 28, 0xB8B8B8, false);
        graphics.m_280056_(this.f_96547_, "Search", panelX + 14, panelY + 40, 0xB8B8B8, false);
        // Shows "none" when nothing is selected, which includes the state right after a mode
        // switch.
        graphics.m_280056_(this.f_96547_, "Selected: " + (selectedValue == null || selectedValue.isBlank() ? "none" : selectedValue), panelX + 14, panelY + panelHeight - 44, 0xB8B8B8, false);
    }

    private class ResultList extends ObjectSelectionList<ResultEntry> {
        public ResultList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
            super(minecraft, width, height, y0, y1, itemHeight);
        }

        @Override
        protected void m_7733_(GuiGraphics graphics) {
        }

        @Override
        public int m_5759_() {
            return this.f_93388_ - 12;
        }

        // Scrollbar sits just inside the right edge of the 660-wide panel
        @Override
        protected int m_5756_() {
            // For a 1000-wide screen, (1000 - 660) / 2 = 170, and 170 + 640 = 810, which is 20 in
            // from the panel's right edge at 830.
            return (RegistrySearchScreen.this.f_96543_ - 660) / 2 + 660 - 20;
        }

        public void rebuild(List<String> values) {
            // Each rebuild replaces the current rows with the given values, keeping their order.
            m_93516_();
            for (String value : values) {
                m_7085_(new ResultEntry(value));
            }
        }
    }

    private class ResultEntry extends ObjectSelectionList.Entry<ResultEntry> {
        private final String value;

        private ResultEntry(String value) {
            this.value = value;
        }

        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
            // The selected state is read from the list, so only the clicked row is highlighted.
            boolean selected = RegistrySearchScreen.this.resultList.m_93511_() == this;
            // Selected takes precedence over hovered, and hovered over the default row tint.
            int background = selected ? 0xA0655D2C : hovered ? 0x70404040 : 0x40202020;
            graphics.m_280509_(left, top, left + width, top + height - 1, background);
            graphics.m_280509_(left, top + height - 2, left + width, top + height - 1, 0xFF202020);
            // The text is clipped 42 short of the row width, leaving room for the icon placed 24
            // from the right edge.
            graphics.m_280056_(f_96547_, f_96547_.m_92834_(value, width - 42), left + 8, top + 7, 0xFFFFFF, false);
            ItemStack preview = previewStack(value);
            // An item icon is drawn when the selector resolves to an item; a tag that yields none
            // gets a plain # marker instead.
            if (!preview.m_41619_()) {
                graphics.m_280480_(preview, left + width - 24, top + 3);
            } else if (value.startsWith("#")) {
                graphics.m_280056_(f_96547_, "#", left + width - 18, top + 7, 0xD0D0D0, false);
            }
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // A click both highlights the row and makes it the value that Use Selection or the
            // accept keys will return.
            resultList.m_6987_(this);
            selectedValue = value;
            return true;
        }

        @Override
        public Component m_142172_() {
            return Component.m_237113_("Selectable registry entry " + value);
        }

        /**
         * For a tag, the preview uses the alphabetically first member id, so a tag holding
         * minecraft:oak_log and minecraft:birch_log shows birch_log. An empty tag or a null
         * registry lookup yields the empty stack. This runs on every render of each visible row.
         */
        private ItemStack previewStack(String selector) {
            String itemId = selector;
            if (selector.startsWith("#")) {
                TagKey<Item> tagKey = TagKey.m_203882_(Registries.f_256913_, ResourceLocation.parse(selector.substring(1)));
                itemId = ForgeRegistries.ITEMS.tags().getTag(tagKey).stream()
                        .map(ForgeRegistries.ITEMS::getKey)
                        .filter(Objects::nonNull)
                        .map(ResourceLocation::toString)
                        .sorted()
                        .findFirst()
                        .orElse("");
            }
            if (itemId.isBlank()) {
                return ItemStack.f_41583_;
            }
            Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(itemId));
            return item == null ? ItemStack.f_41583_ : new ItemStack(item);
        }
    }
}
