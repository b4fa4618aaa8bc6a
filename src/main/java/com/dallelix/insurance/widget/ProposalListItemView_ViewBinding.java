/*
 * Wires ProposalListItemView to its inflated layout. The constructor looks up each of the thirteen
 * required views by id, casts it to the field's type and assigns it straight into the view's
 * package-private fields. It then converts two dimension resources to pixels for the reservation
 * margins. unbind only drops the reference to the target view.
 */
package com.dallelix.insurance.widget;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybelor.fosunhealth.R;

public class ProposalListItemView_ViewBinding implements Unbinder {
    private ProposalListItemView target;

    public ProposalListItemView_ViewBinding(ProposalListItemView target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time, naming the quoted field, when an id is
        // missing or belongs to another view type, so any change to a layout id must be matched
        // here.
        target.proposalTitelTextView = Utils.findRequiredViewAsType(source, R.id.proposal_title, "field 'proposalTitelTextView'", TextView.class);
        target.reservation = Utils.findRequiredViewAsType(source, R.id.reservation, "field 'reservation'", TextView.class);
        target.readed = Utils.findRequiredViewAsType(source, R.id.readed, "field 'readed'", TextView.class);
        target.policyNameTextView = Utils.findRequiredViewAsType(source, R.id.policy_name, "field 'policyNameTextView'", TextView.class);
        target.insuredNameTextView = Utils.findRequiredViewAsType(source, R.id.insured_name, "field 'insuredNameTextView'", TextView.class);
        target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amountTextView'", TextView.class);
        target.editTimeTextView = Utils.findRequiredViewAsType(source, R.id.edit_tiem, "field 'editTimeTextView'", TextView.class);
        target.reservationLabel = Utils.findRequiredViewAsType(source, R.id.reservation_label, "field 'reservationLabel'", TextView.class);
        target.copyTextView = Utils.findRequiredViewAsType(source, R.id.copy, "field 'copyTextView'", TextView.class);
        target.disableTextView = Utils.findRequiredViewAsType(source, R.id.disable, "field 'disableTextView'", TextView.class);
        target.editTextView = Utils.findRequiredViewAsType(source, R.id.edit, "field 'editTextView'", TextView.class);
        target.reservationLayout = Utils.findRequiredViewAsType(source, R.id.reservation_layout, "field 'reservationLayout'", LinearLayout.class);
        target.uploadImageButton = Utils.findRequiredViewAsType(source, R.id.upload_image, "field 'uploadImageButton'", ImageButton.class);
        // Pixel sizes come from the source view's own resources, so they follow the screen
        // density. margin gets dimen10 and marginRight gets dimen15, the two values updateView
        // chooses between.
        Resources res = source.getContext().getResources();
        target.marginRight = res.getDimensionPixelSize(R.dimen.dimen15);
        target.margin = res.getDimensionPixelSize(R.dimen.dimen10);
    }

    @Override
    public void unbind() {
        ProposalListItemView target = this.target;
        // A second unbind throws, because the target has already been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

    }
}
