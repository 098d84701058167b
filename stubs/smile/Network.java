/*
 * Stand-in for the SMILE engine's smile.Network, which no registry here serves: only the members
 * the programs call. It reads the cpt nodes of a GeNIe XDSL file and hands exact inference to
 * aima-core's variable elimination.
 */
package smile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import aima.core.probability.RandomVariable;
import aima.core.probability.bayes.BayesianNetwork;
import aima.core.probability.bayes.Node;
import aima.core.probability.bayes.exact.EliminationAsk;
import aima.core.probability.bayes.impl.BayesNet;
import aima.core.probability.bayes.impl.FullCPTNode;
import aima.core.probability.domain.ArbitraryTokenDomain;
import aima.core.probability.domain.FiniteDomain;
import aima.core.probability.proposition.AssignmentProposition;
import aima.core.probability.util.RandVar;

public class Network {

	private final Map<String, Node> nodes = new LinkedHashMap<>();
	private final Map<String, String> evidence = new LinkedHashMap<>();
	private final Map<String, double[]> beliefs = new HashMap<>();
	private BayesianNetwork bayesNet;

	/*
	 * Reads the cpt nodes in file order, each after its parents as GeNIe writes them. The
	 * probabilities run with the node's own state fastest, then over the parents' states, the last
	 * parent fastest, which is also aima-core's CPT order.
	 */
	public void readFile(String path) {
		try {
			NodeList cpts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getElementsByTagName("cpt");
			List<Node> roots = new ArrayList<>();
			for (int i = 0; i < cpts.getLength(); i++) {
				Element cpt = (Element) cpts.item(i);
				NodeList states = cpt.getElementsByTagName("state");
				Object[] stateIds = new Object[states.getLength()];
				for (int j = 0; j < stateIds.length; j++) {
					stateIds[j] = ((Element) states.item(j)).getAttribute("id");
				}
				List<Node> parents = new ArrayList<>();
				for (String parentId : text(cpt, "parents").split("\\s+")) {
					if (!parentId.isEmpty()) {
						parents.add(node(parentId));
					}
				}
				double[] probabilities = Arrays.stream(text(cpt, "probabilities").trim().split("\\s+")).mapToDouble(Double::parseDouble).toArray();
				RandVar var = new RandVar(cpt.getAttribute("id"), new ArbitraryTokenDomain(stateIds));
				Node node = new FullCPTNode(var, probabilities, parents.toArray(new Node[0]));
				nodes.put(var.getName(), node);
				if (parents.isEmpty()) {
					roots.add(node);
				}
			}
			bayesNet = new BayesNet(roots.toArray(new Node[0]));
		} catch (IOException | ParserConfigurationException | SAXException | IllegalArgumentException e) {
			throw new SMILEException(new StringBuffer("Cannot read network ").append(path).append(": ").append(e.getMessage()).toString());
		}
	}

	/*
	 * Computes every node's posterior under the evidence set so far; an evidence node is certain
	 * of its state.
	 */
	public void updateBeliefs() {
		AssignmentProposition[] observed = evidence.entrySet().stream().map(e -> new AssignmentProposition(node(e.getKey()).getRandomVariable(), e.getValue())).toArray(AssignmentProposition[]::new);
		EliminationAsk inference = new EliminationAsk();
		beliefs.clear();
		for (Node node : nodes.values()) {
			RandomVariable var = node.getRandomVariable();
			FiniteDomain domain = (FiniteDomain) var.getDomain();
			double[] values = new double[domain.size()];
			if (evidence.containsKey(var.getName())) {
				values[domain.getOffset(evidence.get(var.getName()))] = 1;
			} else {
				values = inference.ask(new RandomVariable[] { var }, observed, bayesNet).getValues();
			}
			if (!(Arrays.stream(values).sum() > 0)) {
				throw new SMILEException(new StringBuffer("The evidence ").append(evidence).append(" has probability zero").toString());
			}
			beliefs.put(var.getName(), values);
		}
	}

	/*
	 * The beliefs of the node as of the last updateBeliefs, one probability per state.
	 */
	public double[] getNodeValue(String nodeId) {
		node(nodeId);
		return beliefs.get(nodeId).clone();
	}

	public void setEvidence(String nodeId, String outcomeId) {
		if (!((FiniteDomain) node(nodeId).getRandomVariable().getDomain()).getPossibleValues().contains(outcomeId)) {
			throw new SMILEException(new StringBuffer("Node ").append(nodeId).append(" has no state ").append(outcomeId).toString());
		}
		evidence.put(nodeId, outcomeId);
	}

	private Node node(String nodeId) {
		Node node = nodes.get(nodeId);
		if (node == null) {
			throw new SMILEException(new StringBuffer("No node ").append(nodeId).append(" in the network").toString());
		}
		return node;
	}

	private static String text(Element cpt, String tag) {
		NodeList elements = cpt.getElementsByTagName(tag);
		return elements.getLength() == 0 ? "" : elements.item(0).getTextContent();
	}
}
