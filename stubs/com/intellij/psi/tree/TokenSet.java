// Stand-in for the platform's token set.
package com.intellij.psi.tree;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class TokenSet {
  public static final TokenSet EMPTY = new TokenSet(Set.of());
  private final Set<IElementType> myTypes;

  private TokenSet(Set<IElementType> types) { myTypes = types; }

  public static TokenSet create(IElementType... types) { return new TokenSet(new LinkedHashSet<>(Arrays.asList(types))); }

  public static TokenSet orSet(TokenSet... sets) {
    Set<IElementType> all = new LinkedHashSet<>();
    for (TokenSet set : sets) all.addAll(set.myTypes);
    return new TokenSet(all);
  }

  public boolean contains(IElementType type) { return type != null && myTypes.contains(type); }
  /**
   * The types come back in insertion order here. The platform lists them by their registered
   * index.
   */
  public IElementType[] getTypes() { return myTypes.toArray(new IElementType[0]); }
}
