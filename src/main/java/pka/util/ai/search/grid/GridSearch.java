package pka.util.ai.search.grid;

import java.util.HashMap;
import java.util.PriorityQueue;

/**
 * A* over a NeighborProvider. find(provider, heuristic, from, to, limit, weight, path) expands at
 * most limit nodes, ranking each by cost so far + weight * estimate, and appends to path the
 * cells after from up to to, or, when to was not reached, up to the expanded node with the
 * lowest estimate to it (nothing when that is from itself). Returns whether to was reached.
 */
public final class GridSearch
{
  /**
   * Reused by every find, so a provider may write at most 8 successors.
   */
  private final int[] successors = new int[8];
  private final float[] costs = new float[8];

  private static final class Node
  {
    final int cell;
    final Node parent;
    final float cost;
    final float rank;
    final float estimate;

    Node(int cell, Node parent, float cost, float estimate, byte weight)
    {
      this.cell = cell;
      this.parent = parent;
      this.cost = cost;
      this.estimate = estimate;
      // A weight above 1 favours the estimate and may miss the cheapest path; a weight of 0 ranks
      // by cost alone.
      this.rank = cost + weight * estimate;
    }
  }

  public boolean find(NeighborProvider provider, Heuristic heuristic, int from, int to, int limit, byte weight, GridPath path)
  {
    HashMap<Integer, Node> best = new HashMap<Integer, Node>();
    PriorityQueue<Node> open = new PriorityQueue<Node>(64, (a, b) -> Float.compare(a.rank, b.rank));
    Node start = new Node(from, null, 0, heuristic.estimate(from, to), weight);
    best.put(from, start);
    open.add(start);
    Node nearest = start;
    for (int expanded = 0; !open.isEmpty() && expanded < limit; )
    {
      Node node = open.poll();
      if (best.get(node.cell) != node) continue; // a cheaper way to this cell was found later
      // Reaching to ends the search before it counts toward limit, so from == to returns true with
      // an empty path.
      if (node.cell == to)
      {
        nearest = node;
        break;
      }
      if (node.estimate < nearest.estimate) nearest = node;
      expanded++;
      // At the start, prev is the "no cell" value that GridPath.last returns when the path is
      // empty.
      int count = provider.getSuccessors(node.cell, node.parent == null ? -268435457 : node.parent.cell, successors, costs);
      for (int i = 0; i < count; i++)
      {
        float cost = node.cost + costs[i];
        Node known = best.get(successors[i]);
        if (known == null || cost < known.cost)
        {
          Node next = new Node(successors[i], node, cost, heuristic.estimate(successors[i], to), weight);
          best.put(next.cell, next);
          open.add(next);
        }
      }
    }
    // path needs room for every appended cell, or GridPath.add throws.
    appendPath(nearest, path);
    return nearest.cell == to;
  }

  private static void appendPath(Node node, GridPath path)
  {
    if (node.parent == null) return;
    appendPath(node.parent, path);
    path.add(node.cell);
  }
}
