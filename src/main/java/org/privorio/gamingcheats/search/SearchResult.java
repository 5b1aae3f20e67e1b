/*
 * A search suggestion that wraps one game name. The name is both its display body and its only
 * parcelled field, so it survives being passed as a Parcelable.
 */
package org.privorio.gamingcheats.search;

import android.os.Parcel;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class SearchResult implements SearchSuggestion {
    private final String name;

    public SearchResult(String name) {
        this.name = name;
    }

    @Override
    public String getBody() {
        return name;
    }

    @Override
    public int describeContents() {
        // The value 0 means the parcel has no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Exactly one string is written, and createFromParcel reads it back in the same order.
        parcel.writeString(name);
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel parcel) {
            return new SearchResult(parcel.readString());
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}
