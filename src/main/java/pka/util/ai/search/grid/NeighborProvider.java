package pka.util.ai.search.grid;

/**
 * The search graph: the cells reachable in one step from node (having come from prev, or from
 * the "no cell" value at the start) and the cost of each step; returns how many it wrote.
 */
public interface NeighborProvider
{
  /**
   * result and costs hold 8 entries when GridSearch calls this.
   */
  int getSuccessors(int node, int prev, int[] result, float[] costs);
}
