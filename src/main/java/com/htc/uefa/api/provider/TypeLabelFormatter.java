package com.htc.uefa.api.provider;

import com.google.common.base.Function;

// Turns a type value into a "type = <value>" selection fragment.
class TypeLabelFormatter implements Function<String, String> {

    final UefaProvider provider;

    TypeLabelFormatter(UefaProvider provider) {
        this.provider = provider;
    }

    @Override
    public String apply(String t) {
        // The value is appended as is, without quoting; "3" gives "type = 3".
        return "type = " + t;
    }
}
