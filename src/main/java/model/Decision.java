package model;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple structure used to determine the optimal set of contracts. 
 */
public class Decision
{
	private List vectors;
	
	public Decision(Contracts initialliste)
	{
		// Every initial contract starts its own one-element vector.
		vectors = new ArrayList();
		int size = initialliste.size();
		for(int i = 0; i< size; i++)
		{
			Contracts temp = new Contracts();
			temp.addContract(initialliste.get(i));
			vectors.add(temp);
		}
		
	}

	/**
	 * Extend every vector with each contract of liste it does not already hold.
	 */
	public void addList(Contracts liste)
	{
		// Each vector is extended once per contract of liste it does not already hold (by equals),
		// so 3 vectors and 4 contracts give up to 12 vectors. An empty liste leaves no vectors at
		// all.
		int size = vectors.size();
		int size2 = liste.size();
		List temp = new ArrayList();
		for(int i = 0; i< size; i++)
		{
			for(int j = 0; j< size2; j++)
			{
				if(!((Contracts)vectors.get(i)).usualContains(liste.get(j)))
				{
					Contracts cTemp = new Contracts();
					cTemp.addContracts((Contracts)vectors.get(i));
					cTemp.addContract(liste.get(j));
					temp.add(cTemp);
					cTemp = null;
				}
			}			
		}
		vectors.clear();
		vectors.addAll(temp);
		temp = null;		
	}
	
	/**
	 * Select the vector with the smallest summed cost.
	 * @return the optimal vector, or null if there is none.
	 */
	public Contracts selectOptimalVector()
	{
		
		Contracts optimal = null;

		if(vectors != null && vectors.size() > 0 )
		{
			int size = vectors.size();
			// Get the first.
			optimal =((Contracts)vectors.get(0));
			for(int i = 1; i < size; i++)
			{
				// Change if lower
				if(((Contracts)vectors.get(i)).getSumCost() < optimal.getSumCost())
				{
					optimal = ((Contracts)vectors.get(i));
				}
			}
			return optimal;
		}
		else
			return optimal;
	}
}
