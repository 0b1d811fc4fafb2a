// Stand-in for the LoadIndicators library: the loader styles the app asks for.
package com.loadindicators.adrianlesniak.library;

public enum LoaderType {
    BLUE_MINI_BALLS
}
