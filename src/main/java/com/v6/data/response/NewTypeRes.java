package com.v6.data.response;

import java.util.ArrayList;
import java.util.List;

/** The news content types the server offers as home filters. */
public class NewTypeRes {
    public List<Data> data = new ArrayList<>();

    /** One content type: its id, name and logo; localSelect is the user's pick, kept on the device. */
    public static class Data {
        public String id;
        public String name;
        public String logo;
        public boolean localSelect;
    }
}
