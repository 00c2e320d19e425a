/*
 * Client-side Minecraft screen for editing two trade pools, common and rare: a scrolling list on
 * the left shows each trade of the selected pool, and a form on the right edits one trade at a
 * time. Data arrives as a PoolEditorState through the constructor or replaceData and is kept in
 * poolState. selectedGroup picks which pool is listed, and selectedOfferIndex picks the row whose
 * values fill the form, or -1 for the blank template. Clicking a row copies its trade into the
 * edit boxes; the action buttons read the boxes back into a TradeEntry and send add, update,
 * delete or reload packets through NetworkHandler, showing parse errors in the status line. Layout
 * positions are computed once per rebuild and shared by widget placement and drawing, so the two
 * must change together.
 */
package com.braronex.client.screen;

import com.braronex.data.ItemStackData;
import com.braronex.data.PoolEditorState;
import com.braronex.data.TradeEntry;
import com.braronex.data.TradePoolGroup;
import com.braronex.data.WanderingTraderPoolState;
import com.braronex.network.NetworkHandler;
import com.braronex.network.packet.AddTradeC2SPacket;
import com.braronex.network.packet.DeleteTradeC2SPacket;
import com.braronex.network.packet.ReloadConfigC2SPacket;
import com.braronex.network.packet.UpdateTradeC2SPacket;
import com.braronex.util.MerchantOfferCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class AdjustWanderingTraderScreen extends Screen {
    /**
     * Pixel sizes shared by placement and drawing. HEADER_HEIGHT plus SUMMARY_HEIGHT fixes where
     * the offer list begins, and both createLists and drawPanels use that sum, so changing either
     * moves the list and its background together.
     */
    private static final int OUTER_MARGIN = 12;
    private static final int PANEL_GAP = 10;
    private static final int HEADER_HEIGHT = 24;
    private static final int SUMMARY_HEIGHT = 34;
    private static final int ROW_HEIGHT = 40;
    private static final int PANEL_BACKGROUND = 0xFF111113;
    private static final int LIST_BACKGROUND = 0xFF101014;
    private static final int CONTENT_BACKGROUND = 0xFF1B1B22;
    private static final int PANEL_BORDER = 0xFF505050;
    private static final int PANEL_HEADER = 0xFF202020;
    private static final int TEXT_MUTED = 0xB8B8B8;

    /**
     * Starts with two empty lists so activeOffers and the pool summary work before any real state
     * has been applied.
     */
    private WanderingTraderPoolState poolState = new WanderingTraderPoolState(List.of(), List.of());
    /**
     * One binding per edit box, in creation order. The rebuild carries values across by position
     * in this list, so createEditorFields must keep creating the same boxes in the same order.
     */
    private final List<FieldBinding> fields = new ArrayList<>();

    private OfferList offerList;
    private EditBox firstItemField;
    private EditBox firstCountField;
    private EditBox secondItemField;
    private EditBox secondCountField;
    private EditBox outputItemField;
    private EditBox outputCountField;
    private EditBox maxUsesField;
    private EditBox xpField;
    private EditBox priceMultiplierField;
    private EditBox demandField;
    private EditBox specialPriceField;
    private EditBox firstNbtField;
    private EditBox secondNbtField;
    private EditBox outputNbtField;

    private Button addTradeButton;
    private Button saveTradeButton;
    private Button deleteTradeButton;
    private Button reloadConfigButton;
    private Button newTradeButton;
    private Button commonPoolButton;
    private Button rarePoolButton;

    /**
     * Index into activeOffers of the row being edited; -1 means the form holds the blank template,
     * and save and delete are then refused.
     */
    private int selectedOfferIndex = -1;
    private String statusMessage = "";
    private boolean statusSuccess = true;
    /**
     * Changing this changes which list activeOffers returns, so every index held in
     * selectedOfferIndex or in an OfferEntry refers to this group's list.
     */
    private TradePoolGroup selectedGroup = TradePoolGroup.COMMON;

    /**
     * Set by computeLayout on every rebuild and read by both widget creation and the draw methods.
     */
    private int offersPanelX;
    private int offersPanelWidth;
    private int editorPanelX;
    private int editorPanelWidth;
    private int panelTop;
    private int panelBottom;
    private int editorContentTop;

    /**
     * Only stores the data; the widgets do not exist yet, so the state is first shown when the
     * rebuild calls applyStateToWidgets.
     */
    public AdjustWanderingTraderScreen(Component title, PoolEditorState state) {
        super(title);
        this.replaceDataInternal(state);
    }

    /**
     * Recreates every widget. The fields list is emptied first because addField appends to it;
     * otherwise labels would be drawn twice and old boxes ticked. The layout must be computed
     * before any widget is placed, and the state is applied last, once the list, fields and
     * buttons exist. When the screen is shown again, as on return from the picker, the old boxes'
     * values are carried into the new ones, so a picked id or unsaved edit stays in its field, and
     * an editor that was on the blank template stays on it with no row selected.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Snapshots the old boxes' text before the list is cleared; on the first build the list is
        // empty, so nothing is carried over.
        List<String> previousValues = this.fields.stream().map(field -> field.box.m_94155_()).toList();
        // Saved before applyStateToWidgets runs, because that call selects row 0 whenever no row
        // is selected and the list is not empty.
        int previousSelection = this.selectedOfferIndex;
        this.fields.clear();
        this.m_169413_();
        this.computeLayout();
        this.createLists();
        this.createEditorFields();
        this.createButtons();
        this.applyStateToWidgets();
        if (!previousValues.isEmpty() && previousSelection < 0) {
            // OfferEntry.select passes its entry to m_6987_ and the row drawing compares m_93511_
            // with the entry, so passing null here leaves no row highlighted.
            this.offerList.m_6987_(null);
            this.loadBlankTemplate();
        }
        // Runs after applyStateToWidgets so restored text wins over the values it loaded; this
        // works because the new list holds the same 14 boxes in the same order as the old one.
        for (int i = 0; i < previousValues.size(); i++) {
            this.fields.get(i).box.m_94144_(previousValues.get(i));
        }
    }

    private void computeLayout() {
        // The panels start 30 px down, leaving room for the title drawn near the top margin;
        // panelBottom leaves 82 px below for the two button rows and the status text.
        this.panelTop = OUTER_MARGIN + 18;
        this.panelBottom = this.f_96544_ - 82;

        int availableWidth = this.f_96543_ - OUTER_MARGIN * 2;
        // The offers panel takes about half the usable width, with 360 and 520 passed to
        // Mth.m_14045_ as its bounds.
        this.offersPanelWidth = Mth.m_14045_(availableWidth / 2 - 4, 360, 520);
        this.offersPanelX = OUTER_MARGIN;
        this.editorPanelX = this.offersPanelX + this.offersPanelWidth + PANEL_GAP;
        // The editor fills the rest up to the right margin, so offersPanelWidth + PANEL_GAP +
        // editorPanelWidth always equals the screen width minus twice OUTER_MARGIN.
        this.editorPanelWidth = this.f_96543_ - OUTER_MARGIN - this.editorPanelX;
        this.editorContentTop = this.panelTop + HEADER_HEIGHT + 10;
    }

    private void createLists() {
        // Below the header and the summary strip that holds the pool buttons; these are the same
        // bounds drawPanels fills with LIST_BACKGROUND, so the list sits exactly on that
        // rectangle.
        int offersListTop = this.panelTop + HEADER_HEIGHT + SUMMARY_HEIGHT + 6;
        int listBottom = this.panelBottom - 4;
        this.offerList = this.m_142416_(new OfferList(
            this.f_96541_,
            this.offersPanelWidth - 8,
            listBottom - offersListTop,
            offersListTop,
            listBottom,
            ROW_HEIGHT
        ));
        // The list is 8 px narrower than the panel and starts 4 px in, leaving a 4 px inset on
        // each side.
        this.offerList.m_93507_(this.offersPanelX + 4);
        this.offerList.m_93488_(false);
        this.offerList.m_93496_(false);
    }

    private void createEditorFields() {
        int actionWidth = 24;
        // Each item row is split into a main box, a 24 px picker button, 4 px of space before it,
        // a 10 px gap and the count box. With an editor 409 px wide: fieldWidth 357,
        // mainFieldWidth 357-88-10-24-4 = 231, and the count box starts 269 px from leftX.
        int fieldWidth = this.editorPanelWidth - 52;
        int countWidth = 88;
        int gap = 10;
        int leftX = this.editorPanelX + 10;
        // Right-aligns the count box so its right edge is at leftX + fieldWidth.
        int rightX = leftX + fieldWidth - countWidth;
        int mainFieldWidth = fieldWidth - countWidth - gap - actionWidth - 4;
        int y = this.editorContentTop;

        // Rows are 34 px apart: the label is drawn at y and the box sits at y+12 with height 18,
        // leaving 4 px before the next label. The defaults here are overwritten once
        // applyStateToWidgets loads a trade or the blank template.
        this.firstItemField = this.addField("First Input Item", leftX, y, mainFieldWidth, "minecraft:emerald");
        this.addItemPickerButton(leftX + mainFieldWidth + 4, y + 12, () -> this.openPicker(this.firstItemField));
        this.firstCountField = this.addField("Count", rightX, y, countWidth, "1");

        y += 34;
        // The second input starts empty with count "0", which readTradeFromFields accepts as no
        // second input because its count is parsed with required set to false.
        this.secondItemField = this.addField("Second Input Item", leftX, y, mainFieldWidth, "");
        this.addItemPickerButton(leftX + mainFieldWidth + 4, y + 12, () -> this.openPicker(this.secondItemField));
        this.secondCountField = this.addField("Count", rightX, y, countWidth, "0");

        y += 34;
        this.outputItemField = this.addField("Output Item", leftX, y, mainFieldWidth, "minecraft:apple");
        this.addItemPickerButton(leftX + mainFieldWidth + 4, y + 12, () -> this.openPicker(this.outputItemField));
        this.outputCountField = this.addField("Count", rightX, y, countWidth, "1");

        y += 34;
        // Two columns with a 10 px gap between them and 10 px margins on the outer sides; with a
        // 409 px editor each column is 189 px and the second begins at leftX + 199.
        int twoColumnWidth = (this.editorPanelWidth - 30) / 2;
        this.maxUsesField = this.addField("Max Uses", leftX, y, twoColumnWidth, "12");
        this.xpField = this.addField("Experience Reward", leftX + twoColumnWidth + gap, y, twoColumnWidth, "1");

        y += 34;
        this.priceMultiplierField = this.addField("Price Multiplier", leftX, y, twoColumnWidth, "0.05");
        this.demandField = this.addField("Demand", leftX + twoColumnWidth + gap, y, twoColumnWidth, "0");

        y += 34;
        // Full-width rows span editorPanelWidth - 20, ending 10 px inside the panel's right
        // border.
        this.specialPriceField = this.addField("Special Price Difference", leftX, y, this.editorPanelWidth - 20, "0");

        y += 34;
        this.firstNbtField = this.addField("First Input NBT (optional SNBT)", leftX, y, this.editorPanelWidth - 20, "");
        y += 34;
        this.secondNbtField = this.addField("Second Input NBT (optional SNBT)", leftX, y, this.editorPanelWidth - 20, "");
        y += 34;
        this.outputNbtField = this.addField("Output NBT (optional SNBT)", leftX, y, this.editorPanelWidth - 20, "");
    }

    private void createButtons() {
        int leftX = this.editorPanelX + 10;
        int rowOneY = this.panelBottom + 8;
        int rowTwoY = this.panelBottom + 32;
        int buttonWidth = 86;
        int gap = 6;

        // The pool toggles sit in the summary strip of the offers panel; the Common button ends at
        // +106 and the Rare button at +200, just left of the summary text drawn at +208.
        this.commonPoolButton = this.m_142416_(
            Button.m_253074_(Component.m_237113_("Common Pool"), button -> this.setSelectedGroup(TradePoolGroup.COMMON))
                .m_252794_(this.offersPanelX + 8, this.panelTop + HEADER_HEIGHT + 6)
                .m_253046_(98, 18)
                .m_253136_()
        );
        this.rarePoolButton = this.m_142416_(
            Button.m_253074_(Component.m_237113_("Rare Pool"), button -> this.setSelectedGroup(TradePoolGroup.RARE))
                .m_252794_(this.offersPanelX + 112, this.panelTop + HEADER_HEIGHT + 6)
                .m_253046_(88, 18)
                .m_253136_()
        );

        // First button row, 8 px below the panels: four buttons 86 px wide at leftX, +92 and +184,
        // then the 106 px template button at +276.
        this.addTradeButton = this.m_142416_(
            Button.m_253074_(Component.m_237115_("screen.adjustable_wandering_trader.add_trade"), button -> this.addTrade())
                .m_252794_(leftX, rowOneY)
                .m_253046_(buttonWidth, 20)
                .m_253136_()
        );
        this.saveTradeButton = this.m_142416_(
            Button.m_253074_(Component.m_237115_("screen.adjustable_wandering_trader.save_trade"), button -> this.saveTrade())
                .m_252794_(leftX + buttonWidth + gap, rowOneY)
                .m_253046_(buttonWidth, 20)
                .m_253136_()
        );
        this.deleteTradeButton = this.m_142416_(
            Button.m_253074_(Component.m_237115_("screen.adjustable_wandering_trader.delete_trade"), button -> this.deleteTrade())
                .m_252794_(leftX + (buttonWidth + gap) * 2, rowOneY)
                .m_253046_(buttonWidth, 20)
                .m_253136_()
        );
        this.newTradeButton = this.m_142416_(
            Button.m_253074_(Component.m_237113_("New Template"), button -> this.loadBlankTemplate())
                .m_252794_(leftX + (buttonWidth + gap) * 3, rowOneY)
                .m_253046_(106, 20)
                .m_253136_()
        );
        // Second row alone; the status text starts at editorPanelX + 134, 4 px to the right of
        // this 120 px button.
        this.reloadConfigButton = this.m_142416_(
            Button.m_253074_(Component.m_237115_("screen.adjustable_wandering_trader.reload"), button -> this.reloadConfig())
                .m_252794_(leftX, rowTwoY)
                .m_253046_(120, 20)
                .m_253136_()
        );

        // Sets the enabled flags at once, so the buttons reflect the current selection and group
        // before any row is clicked.
        this.updateActionButtons();
    }

    private EditBox addField(String label, int x, int y, int width, String initialValue) {
        // The box is placed 12 px below the label position that is stored in the binding and drawn
        // by drawFieldLabels.
        EditBox box = new EditBox(this.f_96547_, x, y + 12, width, 18, Component.m_237113_(label));
        box.m_94144_(initialValue);
        box.m_94199_(512);
        this.m_142416_(box);
        // Recording the binding here is what lets tick handling, label drawing and the value
        // carry-over in the rebuild reach every box.
        this.fields.add(new FieldBinding(label, box, x, y));
        return box;
    }

    private void addItemPickerButton(int x, int y, Runnable action) {
        this.m_142416_(Button.m_253074_(Component.m_237113_("..."), button -> action.run())
            .m_252794_(x, y)
            .m_253046_(24, 18)
            .m_253136_());
    }

    /**
     * Takes in a new state and refreshes the list and form; selecting a row again reloads that
     * trade into the fields, which replaces any unsaved edits.
     */
    public void replaceData(PoolEditorState state) {
        this.replaceDataInternal(state);
        this.applyStateToWidgets();
    }

    private void replaceDataInternal(PoolEditorState state) {
        this.poolState = state.poolState();
        // The selection is checked against the currently selected group's list only. If row 5 was
        // selected and that list now holds 3 trades, row 2 is selected; if it is empty the
        // selection becomes -1.
        if (this.selectedOfferIndex >= this.activeOffers().size()) {
            this.selectedOfferIndex = this.activeOffers().isEmpty() ? -1 : this.activeOffers().size() - 1;
        }
    }

    private void applyStateToWidgets() {
        // Before the first rebuild no list exists; the constructor path relies on this, and the
        // rebuild calls this method again once the widgets exist.
        if (this.offerList == null) {
            return;
        }

        this.offerList.rebuild();
        if (!this.activeOffers().isEmpty()) {
            // With no selection the first row is chosen, so a fresh state always opens on row 0
            // when the pool has trades.
            int index = this.selectedOfferIndex >= 0 ? this.selectedOfferIndex : 0;
            this.offerList.selectOffer(index);
        } else {
            this.selectedOfferIndex = -1;
            // An empty pool leaves nothing to select, so the form shows the blank template and
            // save and delete are disabled.
            this.loadBlankTemplate();
        }
        this.updateActionButtons();
    }

    /**
     * Only stores the message; it is shown on the next frame by drawStatus, green when
     * statusSuccess is true and red otherwise.
     */
    public void setStatus(String statusMessage, boolean statusSuccess) {
        this.statusMessage = statusMessage;
        this.statusSuccess = statusSuccess;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Every box created by addField gets m_94120_ called on each call of this method, which is
        // why the fields list must be cleared before boxes are created again.
        for (FieldBinding field : this.fields) {
            field.box.m_94120_();
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Panels are drawn first so the widgets appear on top of their fills.
        this.m_280039_(graphics);
        this.drawPanels(graphics);
        // Each registered renderable is drawn here, over the panels.
        for (Renderable renderable : this.f_169369_) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
        // Labels, summary and status are drawn last so they sit over widgets and fills.
        this.drawStaticText(graphics);
    }

    /**
     * Overridden with an empty body, so whatever the superclass does in this method does not run
     * for this screen.
     */
    @Override
    public void m_280273_(GuiGraphics graphics) {
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private void drawPanels(GuiGraphics graphics) {
        this.drawPanel(graphics, this.offersPanelX, this.panelTop, this.offersPanelWidth, this.panelBottom - this.panelTop, "Wandering Trader Pools");
        this.drawPanel(graphics, this.editorPanelX, this.panelTop, this.editorPanelWidth, this.panelBottom - this.panelTop, "Trade Editor");

        graphics.m_280509_(this.offersPanelX + 1, this.panelTop + 1, this.offersPanelX + this.offersPanelWidth - 1, this.panelBottom - 1, CONTENT_BACKGROUND);
        graphics.m_280509_(this.editorPanelX + 1, this.panelTop + 1, this.editorPanelX + this.editorPanelWidth - 1, this.panelBottom - 1, CONTENT_BACKGROUND);
        // The summary strip above the list, spanning the rows where the pool buttons and pool
        // counts are placed.
        graphics.m_280509_(this.offersPanelX + 4, this.panelTop + HEADER_HEIGHT + 1, this.offersPanelX + this.offersPanelWidth - 4, this.panelTop + HEADER_HEIGHT + SUMMARY_HEIGHT + 5, CONTENT_BACKGROUND);
        // The list background, matching the bounds createLists gives the offer list.
        graphics.m_280509_(this.offersPanelX + 4, this.panelTop + HEADER_HEIGHT + SUMMARY_HEIGHT + 6, this.offersPanelX + this.offersPanelWidth - 4, this.panelBottom - 4, LIST_BACKGROUND);
    }

    /**
     * Fills the body, then the header band, then four 1 px edges: top, bottom, left and right.
     */
    private void drawPanel(GuiGraphics graphics, int x, int y, int width, int height, String header) {
        graphics.m_280509_(x, y, x + width, y + height, PANEL_BACKGROUND);
        graphics.m_280509_(x, y, x + width, y + HEADER_HEIGHT, PANEL_HEADER);
        graphics.m_280509_(x, y, x + width, y + 1, PANEL_BORDER);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, PANEL_BORDER);
        graphics.m_280509_(x, y, x + 1, y + height, PANEL_BORDER);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, PANEL_BORDER);
        graphics.m_280056_(this.f_96547_, header, x + 8, y + 8, 0xFFFFFF, false);
    }

    private void drawStaticText(GuiGraphics graphics) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, OUTER_MARGIN, OUTER_MARGIN - 2, 0xFFFFFF, false);
        this.drawPoolSummary(graphics);
        this.drawFieldLabels(graphics);
        this.drawStatus(graphics);
    }

    private void drawPoolSummary(GuiGraphics graphics) {
        // Starts 208 px in, to the right of the Rare Pool button, which ends at +200.
        int x = this.offersPanelX + 208;
        int y = this.panelTop + HEADER_HEIGHT + 8;
        // Both pool counts are shown whatever group is selected.
        graphics.m_280056_(this.f_96547_, "Common: " + this.poolState.commonOffers().size() + "  |  Rare: " + this.poolState.rareOffers().size(), x, y, TEXT_MUTED, false);
        // The index is the zero-based row number, the same number shown as "#n" in each list row,
        // e.g. "Editing Rare offer #2".
        if (this.selectedOfferIndex >= 0) {
            graphics.m_280056_(this.f_96547_, "Editing " + this.groupLabel(this.selectedGroup) + " offer #" + this.selectedOfferIndex, x, y + 12, 0xFFFFFF, false);
        } else {
            graphics.m_280056_(this.f_96547_, "No " + this.groupLabel(this.selectedGroup).toLowerCase(Locale.ROOT) + " offer selected. Use New Template or Add Trade.", x, y + 12, 0xFFFFFF, false);
        }
    }

    private void drawFieldLabels(GuiGraphics graphics) {
        // Each label is drawn at the stored position, 12 px above its box.
        for (FieldBinding field : this.fields) {
            graphics.m_280056_(this.f_96547_, field.label, field.labelX, field.labelY, TEXT_MUTED, false);
        }
        graphics.m_280056_(this.f_96547_, "Click [...] beside an item field to search items or tags.", this.editorPanelX + 10, this.panelBottom - 20, TEXT_MUTED, false);
    }

    private void drawStatus(GuiGraphics graphics) {
        int statusX = this.editorPanelX + 134;
        int statusY = this.panelBottom + 36;
        // A blank message is not drawn; the hint on the next line is always drawn, 10 px lower.
        if (!this.statusMessage.isBlank()) {
            graphics.m_280614_(this.f_96547_, Component.m_237113_(this.statusMessage)
                .m_130940_(this.statusSuccess ? ChatFormatting.GREEN : ChatFormatting.RED), statusX, statusY, 0xFFFFFF, false);
        }
        graphics.m_280614_(this.f_96547_, Component.m_237115_("screen.adjustable_wandering_trader.refresh_hint"), statusX, statusY + 10, TEXT_MUTED, false);
    }

    private void openPicker(EditBox targetField) {
        // The callback is bound to this box instance. When this screen is set up again those boxes
        // are replaced, and the rebuild's value carry-over copies the box text, picked id
        // included, into the new boxes.
        this.f_96541_.m_91152_(new RegistrySearchScreen(this, targetField.m_94155_(), targetField::m_94144_));
    }

    private void addTrade() {
        try {
            // readTradeFromFields runs before the packet is built, so nothing is sent when any
            // field fails to parse.
            NetworkHandler.sendToServer(new AddTradeC2SPacket(this.selectedGroup, this.readTradeFromFields()));
            this.setStatus("Adding trade to the " + this.groupLabel(this.selectedGroup).toLowerCase(Locale.ROOT) + " pool...", true);
        } catch (IllegalArgumentException exception) {
            this.setStatus(exception.getMessage(), false);
        }
    }

    private void saveTrade() {
        // Save needs a selected row because the packet carries the group and the row index to
        // replace.
        if (this.selectedOfferIndex < 0) {
            this.setStatus("Select a " + this.groupLabel(this.selectedGroup).toLowerCase(Locale.ROOT) + " trade to save.", false);
            return;
        }

        try {
            // The index sent is the row's position in the selected group's list, the same index
            // rebuild gave the entry.
            NetworkHandler.sendToServer(new UpdateTradeC2SPacket(this.selectedGroup, this.selectedOfferIndex, this.readTradeFromFields()));
            this.setStatus("Saving trade...", true);
        } catch (IllegalArgumentException exception) {
            this.setStatus(exception.getMessage(), false);
        }
    }

    private void deleteTrade() {
        if (this.selectedOfferIndex < 0) {
            this.setStatus("Select a " + this.groupLabel(this.selectedGroup).toLowerCase(Locale.ROOT) + " trade to delete.", false);
            return;
        }

        // No fields are read, so a delete is never blocked by invalid text in the form.
        NetworkHandler.sendToServer(new DeleteTradeC2SPacket(this.selectedGroup, this.selectedOfferIndex));
        this.setStatus("Deleting trade...", true);
    }

    private void reloadConfig() {
        NetworkHandler.sendToServer(new ReloadConfigC2SPacket());
        this.setStatus("Reloading config...", true);
    }

    private void loadBlankTemplate() {
        // Cleared before updateActionButtons runs so save and delete become disabled; the list
        // highlight is not touched here.
        this.selectedOfferIndex = -1;
        this.loadTradeIntoFields(MerchantOfferCodec.blankTrade());
        this.updateActionButtons();
    }

    private void setSelectedGroup(TradePoolGroup group) {
        // Pressing the pool already shown does nothing, so the current selection and any unsaved
        // edits are kept.
        if (this.selectedGroup == group) {
            return;
        }

        this.selectedGroup = group;
        // Reset before rebuilding because the old index belongs to the other group's list;
        // selectOffer(0) then sets it to 0 again.
        this.selectedOfferIndex = -1;
        this.offerList.rebuild();
        if (!this.activeOffers().isEmpty()) {
            this.offerList.selectOffer(0);
        } else {
            this.loadBlankTemplate();
        }
        this.updateActionButtons();
    }

    private TradeEntry readTradeFromFields() {
        // All text is trimmed first. Arguments are evaluated left to right, so the first invalid
        // field decides the error message. Item ids and NBT text pass through unchecked here.
        return new TradeEntry(
            new ItemStackData(this.firstItemField.m_94155_().trim(), this.parsePositiveInt(this.firstCountField, true), this.firstNbtField.m_94155_().trim()),
            new ItemStackData(this.secondItemField.m_94155_().trim(), this.parsePositiveInt(this.secondCountField, false), this.secondNbtField.m_94155_().trim()),
            new ItemStackData(this.outputItemField.m_94155_().trim(), this.parsePositiveInt(this.outputCountField, true), this.outputNbtField.m_94155_().trim()),
            this.parseMinInt(this.maxUsesField, 1),
            this.parseMinInt(this.xpField, 0),
            this.parseFloat(this.priceMultiplierField),
            this.parseAnyInt(this.demandField),
            this.parseAnyInt(this.specialPriceField)
        );
    }

    /**
     * With required true, "" and "0" are rejected; with required false, "" and "0" both give 0.
     * Negative values are always rejected, e.g. "-1" gives "Counts must be positive.", and " 5 "
     * gives 5.
     */
    private int parsePositiveInt(EditBox box, boolean required) {
        String value = box.m_94155_().trim();
        if (value.isEmpty()) {
            if (required) {
                throw new IllegalArgumentException("Required numeric field is empty.");
            }
            return 0;
        }

        // Non-numeric text throws NumberFormatException here, before the range check.
        int parsed = Integer.parseInt(value);
        if (parsed < 0 || (required && parsed == 0)) {
            throw new IllegalArgumentException("Counts must be positive.");
        }
        return parsed;
    }

    private int parseMinInt(EditBox box, int minimum) {
        // An empty box also fails here with NumberFormatException rather than a custom message;
        // e.g. "0" for max uses gives "Value must be at least 1.".
        int parsed = Integer.parseInt(box.m_94155_().trim());
        if (parsed < minimum) {
            throw new IllegalArgumentException("Value must be at least " + minimum + ".");
        }
        return parsed;
    }

    /**
     * Demand and special price difference accept any int, negatives included.
     */
    private int parseAnyInt(EditBox box) {
        return Integer.parseInt(box.m_94155_().trim());
    }

    private float parseFloat(EditBox box) {
        return Float.parseFloat(box.m_94155_().trim());
    }

    private void loadTradeIntoFields(TradeEntry trade) {
        this.firstItemField.m_94144_(trade.firstInput().itemId());
        this.firstCountField.m_94144_(Integer.toString(trade.firstInput().count()));
        this.secondItemField.m_94144_(trade.secondInput().itemId());
        this.secondCountField.m_94144_(Integer.toString(trade.secondInput().count()));
        this.outputItemField.m_94144_(trade.output().itemId());
        this.outputCountField.m_94144_(Integer.toString(trade.output().count()));
        this.maxUsesField.m_94144_(Integer.toString(trade.maxUses()));
        this.xpField.m_94144_(Integer.toString(trade.experienceReward()));
        // Locale.ROOT keeps '.' as the decimal point, so parseFloat can read the text back; 0.05
        // is shown as "0.0500".
        this.priceMultiplierField.m_94144_(String.format(Locale.ROOT, "%.4f", trade.priceMultiplier()));
        this.demandField.m_94144_(Integer.toString(trade.demand()));
        this.specialPriceField.m_94144_(Integer.toString(trade.specialPriceDifference()));
        this.firstNbtField.m_94144_(trade.firstInput().nbt());
        this.secondNbtField.m_94144_(trade.secondInput().nbt());
        this.outputNbtField.m_94144_(trade.output().nbt());
    }

    private void updateActionButtons() {
        if (this.saveTradeButton != null) {
            // Save and delete are enabled only while a row is selected; the null checks let this
            // run before createButtons has assigned every button.
            this.saveTradeButton.f_93623_ = this.selectedOfferIndex >= 0;
        }
        if (this.deleteTradeButton != null) {
            this.deleteTradeButton.f_93623_ = this.selectedOfferIndex >= 0;
        }
        // Each pool button's flag is false while its own pool is the one in view.
        if (this.commonPoolButton != null) {
            this.commonPoolButton.f_93623_ = this.selectedGroup != TradePoolGroup.COMMON;
        }
        if (this.rarePoolButton != null) {
            this.rarePoolButton.f_93623_ = this.selectedGroup != TradePoolGroup.RARE;
        }
    }

    /**
     * Every index in this screen refers to the list returned here for the current group.
     */
    private List<TradeEntry> activeOffers() {
        return this.selectedGroup == TradePoolGroup.COMMON ? this.poolState.commonOffers() : this.poolState.rareOffers();
    }

    private String groupLabel(TradePoolGroup group) {
        return group == TradePoolGroup.COMMON ? "Common" : "Rare";
    }

    /**
     * Widths under 20 are raised to 20 before m_92834_ is called, so a very narrow row still gets
     * a positive width.
     */
    private String fitText(String text, int width) {
        return this.f_96547_.m_92834_(text, Math.max(20, width));
    }

    /**
     * A null stack, a blank id or a count of zero or less all count as no second input, matching
     * the empty id and "0" count of the blank form.
     */
    private boolean hasSecondInput(TradeEntry trade) {
        return trade.secondInput() != null && !trade.secondInput().itemId().isBlank() && trade.secondInput().count() > 0;
    }

    private String formatStack(ItemStackData stackData) {
        if (stackData == null || stackData.itemId().isBlank() || stackData.count() <= 0) {
            return "empty";
        }

        // E.g. count 3 with id minecraft:emerald gives "3x minecraft:emerald"; a tag selector such
        // as #minecraft:logs is shown as typed.
        return stackData.count() + "x " + stackData.itemId();
    }

    private void renderItemPreview(GuiGraphics graphics, ItemStackData stackData, int x, int y) {
        // ItemStack.f_41583_ is the fallback kept whenever the id is blank, the count is not
        // positive, or no item is found.
        ItemStack stack = ItemStack.f_41583_;
        if (stackData != null && !stackData.itemId().isBlank() && stackData.count() > 0) {
            // Ids starting with '#' name a tag; one of its items stands in as the icon, and an
            // empty tag gives "" so nothing is drawn.
            String itemId = stackData.itemId().startsWith("#")
                ? this.previewTagItem(stackData.itemId())
                : stackData.itemId();

            if (!itemId.isBlank()) {
                // A null registry result keeps the fallback, so an unknown id draws no icon.
                Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(itemId));
                if (item != null) {
                    stack = new ItemStack(item, Math.max(1, stackData.count()));
                }
            }
        }

        if (!stack.m_41619_()) {
            graphics.m_280480_(stack, x, y);
            // The second draw call runs only when m_41613_ exceeds one.
            if (stack.m_41613_() > 1) {
                graphics.m_280370_(this.f_96547_, stack, x, y);
            }
        }
    }

    // Shows the alphabetically first item of the tag as its preview.
    private String previewTagItem(String selector) {
        TagKey<Item> tagKey = TagKey.m_203882_(Registries.f_256913_, ResourceLocation.parse(selector.substring(1)));
        // substring(1) drops the '#'. Sorting plain id strings means the namespace compares first,
        // and an empty tag yields "".
        return ForgeRegistries.ITEMS.tags().getTag(tagKey).stream()
            .map(ForgeRegistries.ITEMS::getKey)
            .filter(Objects::nonNull)
            .map(ResourceLocation::toString)
            .sorted()
            .findFirst()
            .orElse("");
    }

    /**
     * Scrolling list of the selected pool's trades; its rows are rebuilt from activeOffers
     * whenever the state or group changes.
     */
    private class OfferList extends ObjectSelectionList<OfferEntry> {
        public OfferList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
            super(minecraft, width, height, y0, y1, itemHeight);
        }

        @Override
        protected void m_7733_(GuiGraphics graphics) {
        }

        @Override
        protected int m_5756_() {
            // Places this x 10 px inside the right edge of the offers panel.
            return AdjustWanderingTraderScreen.this.offersPanelX + AdjustWanderingTraderScreen.this.offersPanelWidth - 10;
        }

        @Override
        public int m_5759_() {
            return this.f_93388_ - 20;
        }

        public void rebuild() {
            this.m_93516_();
            List<TradeEntry> offers = AdjustWanderingTraderScreen.this.activeOffers();
            // Each entry keeps its position in activeOffers as its index, which is the index later
            // sent in update and delete packets.
            for (int i = 0; i < offers.size(); i++) {
                this.m_7085_(new OfferEntry(i, offers.get(i)));
            }
        }

        public void selectOffer(int index) {
            // Out-of-range indexes are ignored, so on an empty list nothing is selected; callers
            // check for an empty list and load the blank template themselves.
            if (index < 0 || index >= this.m_6702_().size()) {
                return;
            }
            this.m_6702_().get(index).select();
        }
    }

    /**
     * One row holding a trade and its position in the selected pool's list; selecting it drives
     * the editor form.
     */
    private class OfferEntry extends ObjectSelectionList.Entry<OfferEntry> {
        private final int index;
        private final TradeEntry trade;

        private OfferEntry(int index, TradeEntry trade) {
            this.index = index;
            this.trade = trade;
        }

        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                           int mouseX, int mouseY, boolean hovered, float partialTick) {
            boolean selected = AdjustWanderingTraderScreen.this.offerList.m_93511_() == this;
            // A selected row takes the first colour, otherwise hovered rows take the second,
            // otherwise the third.
            int background = selected ? 0xA0655D2C : hovered ? 0x70404040 : 0x40202020;
            graphics.m_280509_(left, top, left + width, top + height - 2, background);
            graphics.m_280509_(left, top, left + width, top + 1, 0xFF585858);
            graphics.m_280509_(left, top + height - 3, left + width, top + height - 2, 0xFF202020);

            // In a 40 px row the icons sit 11 px down: first input at +8, '+' at +24, second input
            // at +28, '->' at +52 and output at +74, with the text from +98.
            int iconY = top + 11;
            AdjustWanderingTraderScreen.this.renderItemPreview(graphics, this.trade.firstInput(), left + 8, iconY);
            if (AdjustWanderingTraderScreen.this.hasSecondInput(this.trade)) {
                AdjustWanderingTraderScreen.this.renderItemPreview(graphics, this.trade.secondInput(), left + 28, iconY);
                graphics.m_280056_(AdjustWanderingTraderScreen.this.f_96547_, "+", left + 24, iconY + 2, 0xD0D0D0, false);
            }
            graphics.m_280056_(AdjustWanderingTraderScreen.this.f_96547_, "->", left + 52, iconY + 2, 0xD0D0D0, false);
            AdjustWanderingTraderScreen.this.renderItemPreview(graphics, this.trade.output(), left + 74, iconY);

            // E.g. "#0  1x minecraft:emerald -> 1x minecraft:apple"; the second input part appears
            // only when hasSecondInput is true.
            String lineOne = "#" + this.index
                + "  " + AdjustWanderingTraderScreen.this.formatStack(this.trade.firstInput())
                + (AdjustWanderingTraderScreen.this.hasSecondInput(this.trade) ? " + " + AdjustWanderingTraderScreen.this.formatStack(this.trade.secondInput()) : "")
                + " -> " + AdjustWanderingTraderScreen.this.formatStack(this.trade.output());
            // E.g. "Uses 12 | XP 1 | Price 0.050 | Demand 0 | Special 0", with the multiplier
            // rounded to three places here though the form shows four.
            String lineTwo = String.format(Locale.ROOT,
                "Uses %d | XP %d | Price %.3f | Demand %d | Special %d",
                this.trade.maxUses(),
                this.trade.experienceReward(),
                this.trade.priceMultiplier(),
                this.trade.demand(),
                this.trade.specialPriceDifference()
            );

            // Both lines are cut to the row width less 110 px, leaving room for the icons and
            // margins.
            graphics.m_280056_(AdjustWanderingTraderScreen.this.f_96547_, AdjustWanderingTraderScreen.this.fitText(lineOne, width - 110), left + 98, top + 7, 0xFFFFFF, false);
            graphics.m_280056_(AdjustWanderingTraderScreen.this.f_96547_, AdjustWanderingTraderScreen.this.fitText(lineTwo, width - 110), left + 98, top + 22, TEXT_MUTED, false);
        }

        /**
         * The button argument is ignored, so any mouse button selects the row, and returning true
         * reports the click as handled.
         */
        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            this.select();
            return true;
        }

        /**
         * Text such as "Rare pool trade 2", using the group currently selected on the screen.
         */
        @Override
        public Component m_142172_() {
            return Component.m_237113_(AdjustWanderingTraderScreen.this.groupLabel(AdjustWanderingTraderScreen.this.selectedGroup) + " pool trade " + this.index);
        }

        /**
         * Marks the row in the list, records its index, then overwrites every field with this
         * trade, discarding unsaved edits, and finally refreshes the button flags for the new
         * selection.
         */
        private void select() {
            AdjustWanderingTraderScreen.this.offerList.m_6987_(this);
            AdjustWanderingTraderScreen.this.selectedOfferIndex = this.index;
            AdjustWanderingTraderScreen.this.loadTradeIntoFields(this.trade);
            AdjustWanderingTraderScreen.this.updateActionButtons();
        }
    }

    /**
     * The label and where it is drawn; the box itself sits 12 px below that point.
     */
    private record FieldBinding(String label, EditBox box, int labelX, int labelY) {
    }
}
