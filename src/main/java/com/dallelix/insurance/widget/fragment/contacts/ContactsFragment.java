/*
 * On view creation it reads the single-pick flag, attaches the adapter and then loads contacts at
 * once or waits for the permission result. loadContacts fills the adapter and shows the empty text
 * when nothing came back. Picks live in `selected`: each bound row checks its box by looking
 * itself up there, and a tap toggles it and redraws the whole list. getSelectedContacts returns
 * that same live list.
 */
package com.dallelix.insurance.widget.fragment.contacts;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybelor.fosunhealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's contacts (name and number, by name) to pick from. With the argument
 * "multipleDisable" only one can be picked at a time. Reading needs READ_CONTACTS; the permission
 * is asked of the host activity, which hands the result on to onRequestPermissionsResult.
 */
public class ContactsFragment extends Fragment {

    /**
     * Only this code is accepted in onRequestPermissionsResult, and any other request is ignored.
     */
    private static final int REQUEST_CONTACTS = 1001;
    private boolean multipleDisable;
    /**
     * The adapter exists before any data arrives, and its count is 0 until setData runs.
     */
    private ContactsAdapter adapter = new ContactsAdapter();
    /**
     * Entries are matched by name and phone, not by reference, because every load builds new
     * Contacts objects.
     */
    private List<Contacts> selected = new ArrayList<>();
    private TextView emptyTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        // With no arguments, or no such key, several contacts can be picked.
        multipleDisable = getArguments() != null && getArguments().getBoolean("multipleDisable", false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.contacts_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        emptyTextView = (TextView) view.findViewById(R.id.contacts_empty);
        // Without the permission nothing is loaded here, and the list fills only after a grant
        // comes back through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, or an empty result array, leaves the list unloaded.
        if (requestCode == REQUEST_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    private void loadContacts() {
        List<Contacts> contacts = new ArrayList<>();
        // The query returns one row per phone number, so a contact with two numbers shows twice,
        // sorted by display name.
        Cursor cursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor gives an empty list, which then shows the empty text.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Numbers are stored as typed; spaces and dashes are dropped.
                String phone = cursor.getString(1);
                // For example, "138-0000 1111" becomes "13800001111".
                contacts.add(new Contacts(cursor.getString(0), phone == null ? null : phone.replaceAll("[\\s-]", "")));
            }
            cursor.close();
        }
        adapter.setData(contacts);
        emptyTextView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public List<Contacts> getSelectedContacts() {
        return selected;
    }

    /**
     * Returns -1 when the contact is absent. TextUtils.equals treats two nulls as equal, so
     * contacts with no number can still match.
     */
    private int indexOfSelected(Contacts contacts) {
        for (int i = 0; i < selected.size(); i++) {
            Contacts c = selected.get(i);
            if (TextUtils.equals(c.getName(), contacts.getName()) && TextUtils.equals(c.getPhone(), contacts.getPhone())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * In single mode with A picked, tapping B clears A and gives [B], and tapping B again gives an
     * empty list.
     */
    private void toggle(Contacts contacts) {
        int index = indexOfSelected(contacts);
        if (index >= 0) {
            selected.remove(index);
            // The full refresh lets the row that lost its pick clear its checkbox too.
            adapter.notifyDataSetChanged();
            return;
        }
        if (multipleDisable) {
            selected.clear();
        }
        selected.add(contacts);
        adapter.notifyDataSetChanged();
    }

    private class ContactsAdapter extends BaseContactsAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts, parent, false);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because setData only receives the Contacts list from loadContacts.
            final Contacts contacts = (Contacts) getItem(position);
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.contacts_name)).setText(contacts.getName());
            ((TextView) view.findViewById(R.id.contacts_phone)).setText(contacts.getPhone());
            ((CheckBox) view.findViewById(R.id.contacts_check)).setChecked(indexOfSelected(contacts) >= 0);
            // The listener is replaced on every bind because holders are recycled, and each new
            // listener captures this row's contact.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(contacts);
                }
            });
        }
    }
}
