/*
 * Holds one recipe's image path, name, description and category list, each assigned through its
 * own setter. The category list is stored as the same ArrayList reference the caller passed, so
 * later changes the caller makes to that list show through.
 */
package com.MinoNor.videostatusdownloader.VID.model;

import java.util.ArrayList;

/**
 * One entry of FragmentVideosList's recipes.json reader.
 */
public class Recipe {
    private String imagePath;
    private String recipeName;
    private String description;
    private ArrayList<String> categories;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }
}
