/*
 * Shows a list of strings as RecyclerView rows, one row per entry. Each row is inflated from a
 * card layout. Its holder looks up the text view once, so binding only copies the string at the
 * row's position into it.
 */
package com.pritalio.weizi.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritalio.weizi.R;

import java.util.List;

public class BBBTestAdapter extends RecyclerView.Adapter<BBBTestAdapter.UserNameViewHolder> {

    private Activity activity;
    private List<String> usernames;

    public BBBTestAdapter(Activity activity, List<String> usernames) {
        this.activity = activity;
        this.usernames = usernames;
    }

    @Override
    public UserNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserNameViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.usermessage_card_pager_item_two, parent, false));
    }

    @Override
    public void onBindViewHolder(UserNameViewHolder holder, int position) {
        bindUsername(position, holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no row is bound and bindUsername never reads the
        // missing list.
        return usernames != null ? usernames.size() : 0;
    }

    private void bindUsername(int position, UserNameViewHolder holder) {
        String username = usernames.get(position);
        holder.usernameText.setText(username);
    }

    /**
     * Caches the username text view so that each bind skips the view lookup.
     */
    class UserNameViewHolder extends RecyclerView.ViewHolder {
        private final TextView usernameText;

        public UserNameViewHolder(View itemView) {
            super(itemView);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
        }
    }
}
