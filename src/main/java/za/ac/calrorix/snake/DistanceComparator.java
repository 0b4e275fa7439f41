/*
 * Orders points by Manhattan distance to whichever target is closest, so sorting with it puts
 * points nearest any target first. Each comparison recomputes both distances against every target.
 */
package za.ac.calrorix.snake;

import java.util.Comparator;
import java.util.List;

import za.ac.calrorix.snake.geometry.Point;

class DistanceComparator implements Comparator<Point> {

    private final List<Point> targets;

    public DistanceComparator(List<Point> targets) {
        this.targets = targets;
    }

    private int distanceToTargets(Point p) {
        // With an empty target list the distance stays Integer.MAX_VALUE for every point, so all
        // points compare equal.
        int dist = Integer.MAX_VALUE;
        for (Point pp : targets) {
            dist = Math.min(dist, Math.abs(p.x - pp.x) + Math.abs(p.y - pp.y));
        }
        return dist;
    }

    @Override
    public boolean equals(Object o) {
        if (o.getClass() == DistanceComparator.class) {
            return ((DistanceComparator) o).targets.equals(targets);
        }
        return false;
    }

    @Override
    public int compare(Point p1, Point p2) {
        return Integer.compare(distanceToTargets(p1), distanceToTargets(p2));
    }

}
